/*
 * Click listener that opens its stored article through the fragment's openArticle;
 * renderNewArticles binds it to the top-article block.
 */
package app.fragment;

import android.view.View;

import app.model.Article;

public final class TopArticleClickListener implements View.OnClickListener {

    public final GuideTopFirstPageFragment fragment;
    public final Article article;

    public TopArticleClickListener(GuideTopFirstPageFragment fragment, Article article) {
        this.fragment = fragment;
        this.article = article;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.openArticle(this.article);
    }
}
