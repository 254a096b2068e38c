/*
 * Forces the AsyncTask class to load and run its static initialisation the first time init is
 * called, on the thread that calls it. The initialized flag, guarded by synchronized, makes every
 * later call return at once.
 */
package task;

import android.os.AsyncTask;

/**
 * 起動時に AsyncTask クラスをメインスレッドで初期化しておく（従来の AsyncTask.init() と同じ役目）.
 * 記事・タイムラインの読み込みタスクが最初にワーカースレッドから作られても、
 * 結果の受け渡しがメインスレッドの Looper で行われるようにする.
 */
public final class AsyncTaskInitializer {
    private static final AsyncTaskInitializer INSTANCE = new AsyncTaskInitializer();
    private boolean initialized;

    private AsyncTaskInitializer() {
    }

    public static AsyncTaskInitializer getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        try {
            // Passing true makes the class's static initialisers run; a ClassNotFoundException is
            // rethrown as IllegalStateException.
            Class.forName(AsyncTask.class.getName(), true, AsyncTask.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        initialized = true;
    }
}
