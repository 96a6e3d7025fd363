package lib.util.concurrent.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared background pool. It grows as needed, because a task may loop for as long as a view
 * plays.
 */
public final class ThreadPoolHelper {

    private static final ThreadPoolHelper instance = new ThreadPoolHelper();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static ThreadPoolHelper getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
