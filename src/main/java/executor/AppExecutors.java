/*
 * Holds one shared pool of three threads; extra tasks wait in its queue until a thread is free.
 */
package executor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * <p>アプリ共通のスレッドプール.</p>
 */
public final class AppExecutors {

    /** 通信用 */
    public static final Executor networkExecutor = Executors.newFixedThreadPool(3);

    private AppExecutors() {
    }
}
