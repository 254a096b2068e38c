/*
 * Backs a paged timeline list. The constructor sets page 1 and calls loadNextPage, which starts a
 * TimelineTask for the current page. Rows are timeline items, view type 0, plus one trailing row,
 * type 1, whose loading and empty layouts setLoadingVisible switches. getView builds holders or
 * recovers them from view tags and keeps the last one in the holder or loadingHolder field.
 * Tapping an item opens BrowserActivity with its URL and title unless the item is marked end of
 * sale.
 */
package app.travel.guide;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jp.selraren.android.BrowserActivity;
import jp.selraren.android.R;
import jp.selraren.android.TravelJpApplication;

import host.HostActivity;
import app.guide.TimelineStore;
import app.model.TimelineItem;
import app.task.TimelineTask;

public final class TimelineAdapter extends BaseAdapter implements TimelineTask.TimelineListener {
    public static final String TAG = TimelineAdapter.class.getSimpleName();

    public interface TimelineHost {
    }

    public Context context;
    public LayoutInflater inflater;
    /**
     * Overwritten by each getView call for an item row; it refers to the row just bound, not to
     * any fixed position.
     */
    public TimelineHolder holder;
    /**
     * Null until getView first builds the trailing row, which is why setLoadingVisible checks it
     * before use.
     */
    public TimelineLoadingHolder loadingHolder;
    public TimelineTask loadTask;
    public TimelineHost host;
    public ArrayList items;
    public TimelineStore repository;

    /**
     * The page number given to the next TimelineTask; it starts at 1.
     */
    public int page;
    /**
     * Starts true. loadNextPage refuses to run only once a task exists and this is false.
     */
    public boolean hasMore;

    public TimelineAdapter(Context context, TimelineHost host) {
        this.context = context;
        this.host = host;
        // The context must be a HostActivity whose application is TravelJpApplication, or these
        // casts throw ClassCastException.
        this.repository = ((TravelJpApplication) ((HostActivity) context).getApplication()).timelineStore;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList();
        this.page = 1;
        this.hasMore = true;
        loadNextPage();
    }

    @Override
    public int getCount() {
        // One more than the item count, for the trailing loading or empty row.
        return items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the trailing row.
        return (position == getCount() - 1) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == getCount() - 1) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (convertView == null) {
            if (type == 0) {
                // インフレーション
                convertView = inflater.inflate(R.layout.item_timeline_result, parent, false);
                // ホルダーのインスタンス化
                holder = new TimelineHolder();
                holder.rootView = convertView;
                holder.imageView = (ShapeableImageView) convertView.findViewById(R.id.timeline_image);
                holder.titleView = (TextView) convertView.findViewById(R.id.timeline_title);
                holder.textView = (TextView) convertView.findViewById(R.id.timeline_text);
                holder.dateView = (TextView) convertView.findViewById(R.id.timeline_delivery_date);
                holder.endOfSaleView = (FrameLayout) convertView.findViewById(R.id.framelayout_end_of_sale);
                // ホルダーの保存
                convertView.setTag(holder);
            } else if (type == 1) {
                convertView = inflater.inflate(R.layout.item_timeline_loading, parent, false);
                loadingHolder = new TimelineLoadingHolder();
                loadingHolder.loadingView = convertView.findViewById(R.id.loading_layout);
                loadingHolder.emptyView = convertView.findViewById(R.id.empty_layout);
                // ホルダーの保存
                convertView.setTag(loadingHolder);
            }
        } else {
            if (type == 0) {
                // ホルダーの復元
                holder = (TimelineHolder) convertView.getTag();
            } else if (type == 1) {
                // ホルダーの復元
                loadingHolder = (TimelineLoadingHolder) convertView.getTag();
            }
        }
        // リストから記事を取得
        final TimelineItem item = (position == getCount() - 1) ? null : (TimelineItem) items.get(position);
        if (type == 0) {
            // URLから画像を読み込む
            RequestOptions options = new RequestOptions();
            // The options are rebuilt on each bind. DiskCacheStrategy.DATA caches the fetched
            // source image, so the transforms are redone from that copy.
            options
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .transform(new CenterCrop())
                    .transform(new FitCenter());
            Glide.with(context)
                    .load(item.imageUrl)
                    .apply(options)
                    // 対象のImageViewへを指定
                    .into(holder.imageView);
            holder.titleView.setText(item.title);
            holder.textView.setText(item.text);
            // 表示日時を変換する
            String deliveryDate = item.deliveryDate;
            // deliveryDate must be non-null here. A value in yyyy/MM/dd HH:mm:ss form is shown as
            // yyyy.MM.dd.
            if (!deliveryDate.isEmpty()) {
                SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN);
                Date d = null;
                try {
                    d = f.parse(deliveryDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A date in another form shows blank.
                deliveryDate = d == null ? "" : new SimpleDateFormat("yyyy.MM.dd", Locale.JAPAN).format(d);
            } else {
                deliveryDate = "";
            }
            holder.dateView.setText(deliveryDate);
            // Items at end of sale show an overlay frame; others hide it, so a recycled row does
            // not keep an overlay it no longer needs.
            if (item.isEndOfSale()) {
                holder.endOfSaleView.setVisibility(View.VISIBLE);
            } else {
                holder.endOfSaleView.setVisibility(View.GONE);
            }
            // タップで表示
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                // ボタンクリック時に呼ばれる
                @Override
                public void onClick(View v) {
                    // Items at end of sale ignore taps, so no browser screen opens for them.
                    if (item.isEndOfSale()) {
                        // 配信終了がtrueのときは画面遷移しない
                    } else {
                        Intent intent = new Intent(context, BrowserActivity.class);
                        intent.putExtra("browser_specify_url", item.url);
                        intent.putExtra("browser_specify_title", item.title);
                        context.startActivity(intent);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Has no effect before getView has built the trailing row. isLast true shows the empty layout
     * and false shows the spinner.
     */
    public void setLoadingVisible(Boolean isLast) {
        // ロード表示と空表示を切り替える
        if (loadingHolder != null && loadingHolder.loadingView != null && loadingHolder.emptyView != null) {
            if (isLast) {
                loadingHolder.loadingView.setVisibility(View.GONE);
                loadingHolder.emptyView.setVisibility(View.VISIBLE);
            } else {
                loadingHolder.loadingView.setVisibility(View.VISIBLE);
                loadingHolder.emptyView.setVisibility(View.GONE);
            }
        }
    }

    public void loadNextPage() {
        // On the first call loadTask is null, so a load always starts. While hasMore is true, each
        // call starts a new task even if an earlier one is still running.
        if (loadTask != null && !hasMore) {
            return;
        }
        loadTask = new TimelineTask(repository, this, page);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The spinner is shown only for pages after the first; on page 1 the trailing row may not
        // exist yet.
        if (page > 1) {
            setLoadingVisible(false);
        }
    }

    public final class TimelineHolder {
        public View rootView;
        public ShapeableImageView imageView;
        public TextView titleView;
        public TextView textView;
        public TextView dateView;
        public FrameLayout endOfSaleView;
    }

    /**
     * Unlike TimelineHolder, this keeps no root view, since the trailing row is never given a
     * click listener.
     */
    public final class TimelineLoadingHolder {
        public View loadingView;
        public View emptyView;
    }
}
