package model;

import java.util.ArrayList;
import java.util.List;

import app.model.Article;

/**
 * Holds the articles of the category tab that opened the guide list ("more" footer of
 * GuideCategoryResultAdapter), so the list screen can start from them.
 */
public final class GuideListStore {
    public static final GuideListStore INSTANCE = new GuideListStore();

    public final List<Article> items = new ArrayList<Article>();

    private GuideListStore() {
    }
}
