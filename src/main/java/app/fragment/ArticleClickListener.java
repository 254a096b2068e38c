package app.fragment;

import android.view.View;

import app.model.Article;

/**
 * Click handler bound to one article; each tap passes that article to the fragment's openArticle.
 */
public final class ArticleClickListener implements View.OnClickListener {
    public final GuideTopFirstPageFragment _override;
    public final Article article;

    public ArticleClickListener(GuideTopFirstPageFragment _this, Article article2) {
        this._override = _this;
        this.article = article2;
    }

    @Override
    public final void onClick(View view) {
        this._override.openArticle(this.article);
    }
}
