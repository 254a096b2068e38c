/*
 * Click listener that passes its fixed article to the fragment's openArticle on each tap; both
 * references are final and set once in the constructor.
 */
package app.fragment;

import android.view.View;

import app.model.Article;

public final class ArticleClickListener implements View.OnClickListener {
    public final GuideTopFirstPageFragment fragment;
    public final Article article;

    public ArticleClickListener(GuideTopFirstPageFragment fragment, Article article) {
        this.fragment = fragment;
        this.article = article;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.openArticle(this.article);
    }
}
