package app.common.util.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The shared executor for background loops; not single-threaded, since each loop runs until
 * its owner stops it.
 */
public final class TaskExecutor {

    private static final Executor executor = Executors.newCachedThreadPool();

    public static Executor getExecutor() {
        return executor;
    }
}
