package task;

import android.os.AsyncTask;

/**
 * 起動時に AsyncTask クラスをメインスレッドで初期化しておく（従来の AsyncTask.init() と同じ役目）.
 * 記事・タイムラインの読み込みタスクが最初にワーカースレッドから作られても、
 * 結果の受け渡しがメインスレッドの Looper で行われるようにする.
 */
public final class ArticleLoadTask {
    private static final ArticleLoadTask INSTANCE = new ArticleLoadTask();
    private boolean initialized;

    private ArticleLoadTask() {
    }

    public static ArticleLoadTask getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        try {
            Class.forName(AsyncTask.class.getName(), true, AsyncTask.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        initialized = true;
    }
}
