/*
 * Lists bookmarked guide articles, shows an empty-state layout, opens an article on tap, and runs
 * a delete mode. Each resume starts a LoadGuidesTask through the adapter unless one is already
 * held, and onPause cancels it. Tapping delete slides the row out, then starts a DeleteGuideTask
 * and removes the item from the adapter. It saves the tops of the remaining visible rows in
 * savedOffsets and registers an ItemPreDrawListener that animates rows from those tops to their
 * new places. The adapter is created in onCreateView, detached in onStop and reattached in
 * onStart.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import app.travel.guide.BookmarkListAdapter;
import host.HostActivity;
import jp.selraren.android.ArticleActivity;
import jp.selraren.android.R;
import app.model.Article;
import app.task.DeleteGuideTask;
import app.task.LoadGuidesTask;

public class GuideBookmarkFragment extends LifecycleStubFragment implements BookmarkListAdapter.BookmarkListener {

    //////////////////////////////////////////////////////////////////////
    // Member Holder
    //////////////////////////////////////////////////////////////////////

    public FrameLayout bookmarkLayout;
    /**
     * Both layouts are found in onCreateView. updateEmptyState switches only this one.
     */
    public LinearLayout emptyLayout;
    public ListView listView;
    public BookmarkListAdapter adapter;
    public HostActivity hostActivity;
    /**
     * Maps article id to a row's top pixel before a removal. removeItemAndAnimate fills it, and
     * ItemPreDrawListener reads and clears it on the next pre-draw. Rows that share an id
     * overwrite each other's entry.
     */
    public HashMap<String, Integer> savedOffsets = new HashMap();

    //////////////////////////////////////////////////////////////////////
    // Delete Mode
    //////////////////////////////////////////////////////////////////////

    public void cancelDeleteMode() {
        // With no items there are no rows to animate, so the method returns without touching
        // showDelete.
        int itemCount = adapter.getCount();

        if (itemCount == 0) {
            // do nothing
            return;
        }

        int width = adapter.getDeleteWidth();

        // Only the rows currently laid out as children are animated. Child i is not item i once
        // the list has scrolled.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View view = listView.getChildAt(i);
            TextView deleteText = (TextView) view.findViewById(R.id.delete_text);

            // Starts at 0 and moves right by the delete width over 500 ms, sliding the label out
            // of view. Unlike enterDeleteMode, visibility is not changed.
            deleteText.setTranslationX(0);
            deleteText.animate().setDuration(500).translationX(width);
        }

        // The tag of every child must be a BookmarkViewHolder, or the cast in the next loop
        // throws.
        adapter.showDelete = false;
        // set current item click listener
        for (int i = 0; i < listView.getChildCount(); i++) ((BookmarkListAdapter.BookmarkViewHolder) listView.getChildAt(i).getTag()).leftLayout.setOnClickListener(adapter.leftClickListener);
    }

    /**
     * bookmarkLayout is made visible in both branches. When not empty, emptyLayout becomes
     * INVISIBLE, so it keeps its space in the layout.
     */
    public void updateEmptyState(boolean isEmpty) {

        if(isEmpty){
            emptyLayout.setVisibility(View.VISIBLE);
            bookmarkLayout.setVisibility(View.VISIBLE);
        } else {
            bookmarkLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Mirror of cancelDeleteMode. Each label is made visible, placed one delete width to the
     * right, and animated to 0 over 500 ms. Row click listeners are then removed so a tap does not
     * open an article while deleting.
     */
    public void enterDeleteMode() {
        int itemCount = adapter.getCount();

        if (itemCount == 0) {
            // do nothing
            return;
        }

        int width = adapter.getDeleteWidth();

        for (int i = 0; i < listView.getChildCount(); i++) {
            View view = listView.getChildAt(i);
            TextView deleteText = (TextView) view.findViewById(R.id.delete_text);

            deleteText.setVisibility(View.VISIBLE);
            deleteText.setTranslationX(width);
            deleteText.animate().setDuration(500).translationX(0);
        }

        adapter.showDelete = true;
        // cancel current item click listener
        for (int i = 0; i < listView.getChildCount(); i++) ((BookmarkListAdapter.BookmarkViewHolder) listView.getChildAt(i).getTag()).leftLayout.setOnClickListener(null);
    }

    //////////////////////////////////////////////////////////////////////
    // Data Loader
    //////////////////////////////////////////////////////////////////////

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // From API 23 the host is stored by the Context overload instead. Below that it is stored
        // here.
        if (Build.VERSION.SDK_INT > 22) {
            // API 23 以降は onAttach(Context context) で保持する.
            return;
        }

        this.hostActivity = (HostActivity) activity;
    }

    @Override
    public void onPause() {
        super.onPause();

        // adapter is null if no view was ever created. Clearing the field lets the loadBookmarks
        // call in onResume start a new task.
        if (adapter != null) {
            if (this.adapter.loadTask != null) {
                this.adapter.loadTask.cancel(true);
                this.adapter.loadTask = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bookmarks are reloaded on every resume, including the first.
        loadBookmarks();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Puts back the adapter that onStop removed. On the first start it sets the same adapter
        // that onCreateView already set.
        setListAdapter(adapter);
    }

    // 削除タスクを開始する.
    public static void deleteBookmark(GuideBookmarkFragment fragment, View listItem) {
        // The id must be read before removeItemAndAnimate drops the item, which is why the delete
        // handler calls this method first.
        int index = fragment.listView.getPositionForView(listItem);
        String id = fragment.adapter.getItem(index).id;
        BookmarkListAdapter adapter = fragment.adapter;

        // deleteTask holds the first of overlapping deletes; a tap while it is set starts its own
        // task, which execute runs after it.
        if (adapter.deleteTask == null) {
            adapter.deleteTask = new DeleteGuideTask(adapter.repository, adapter);
            adapter.deleteTask.execute(new String[]{id});
        } else {
            new DeleteGuideTask(adapter.repository, adapter).execute(new String[]{id});
        }
    }

    public static void removeItemAndAnimate(GuideBookmarkFragment fragment, final ListView listView, View listItem) {
        // Child i is item first + i. For example, with first at 3, child 2 holds item 5.
        int first = listView.getFirstVisiblePosition();

        // 現在のピクセル位置を保存
        for (int i = 0; i < listView.getChildCount(); ++i) {
            View child = listView.getChildAt(i);

            // dismiss したviewは無視する.
            if (child != listItem) {
                // Every visible row except the dismissed one records its current top under its
                // article id.
                String id = fragment.adapter.getItem(first + i).id;
                fragment.savedOffsets.put(id, child.getTop());
            }
        }

        // 項目をデータセットから削除.次回layout時に addなのか removeなのか判別対象とする.
        int indexToRemove = fragment.listView.getPositionForView(listItem);
        // The position comes from the current layout, so it has to be read before
        // notifyDataSetChanged rebinds the rows.
        fragment.adapter.items.remove(indexToRemove);

        ((GuideBookmarkFragment) fragment.adapter.listener).updateEmptyState(fragment.adapter.getCount() == 0);

        // なにが追加され、なにが変更されたか決定されるレイアウト.
        fragment.adapter.notifyDataSetChanged();

        final ViewTreeObserver viewTreeObserver = listView.getViewTreeObserver();

        // The listener runs at the next pre-draw after the data change, when children already sit
        // at their new tops.
        viewTreeObserver.addOnPreDrawListener(new ItemPreDrawListener(fragment, viewTreeObserver, listView));
    }

    // データを読み込ませる.
    public void loadBookmarks() {
        // Only one load runs at a time. onPause clears the field so a later resume can start
        // again. Requires adapter to be non-null.
        if (adapter.loadTask == null) {
            adapter.loadTask = new LoadGuidesTask(adapter.repository, adapter);
            adapter.loadTask.execute(new Void[0]);
        }
    }

    //////////////////////////////////////////////////////////////////////
    // Fragment Lifecycle
    //////////////////////////////////////////////////////////////////////

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            this.hostActivity = (HostActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, as in the other fragments. The list is found under
        // android.R.id.list.
        View view = inflater.inflate(R.layout.fragment_guide_bookmark_list, null, false);

        bookmarkLayout = (FrameLayout) view.findViewById(R.id.bookmark_layout);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_bookmark_layout);

        listView = (ListView) view.findViewById(android.R.id.list);

        //リストのスクロール関係
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // スクロール停止時にリストを再描画する
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Rebinds the visible rows once scrolling stops.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        View.OnClickListener deleteClickListener = new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View view) {
                // 項目行を破棄
                final View row = (View) view.getParent();
                // The row moves left by its own width plus the delete width so it leaves the
                // screen completely. For example, a 1080 px row with a 200 px delete area moves
                // -1280.
                int itemWidth = row.getWidth() + adapter.getDeleteWidth();

                // アニメーションの開始
                row.animate().setDuration(200).translationX(-itemWidth).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // アニメーション終了後に項目を変更し、破却する
                        deleteBookmark(GuideBookmarkFragment.this, row);

                        // 行の位置を戻す
                        row.setTranslationX(0);
                        removeItemAndAnimate(GuideBookmarkFragment.this, listView, row);
                    }
                });
                // This runs as soon as the click is handled, not when the animation ends.
                listView.setEnabled(true);
            }
        };

        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 基幹View (delete と container に分かれている)
                final View row = (View) view.getParent();
                // The clicked view's parent is the row, and its list position selects the article.
                // Each extra is copied from that article.
                int index = listView.getPositionForView(row);
                Article article = adapter.getItem(index);


                Intent intent = new Intent(hostActivity.getApplicationContext(), ArticleActivity.class);
                intent.putExtra("guide_article_id", article.id);
                intent.putExtra("guide_title", article.title);
                intent.putExtra("guide_article_url", article.url);
                intent.putExtra("guide_image_url", article.thumbnailImage);
                intent.putExtra("guide_m_image_url", article.mImage);
                intent.putExtra("guide_read_text", article.readText);
                intent.putExtra("guide_area", article.guideArea);
                intent.putExtra("guide_user_name", article.userName);
                intent.putExtra("guide_region_id", article.regionId);
                intent.putExtra("guide_pref_id", article.prefId);

                hostActivity.startActivity(intent);
            }
        };

        // The adapter receives both click listeners built above.
        adapter = new BookmarkListAdapter(getContext(), this, deleteClickListener, itemClickListener);
        setListAdapter(adapter);


        return view;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onStop() {
        // Detached before super.onStop. onStart attaches it again.
        setListAdapter(null);

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
