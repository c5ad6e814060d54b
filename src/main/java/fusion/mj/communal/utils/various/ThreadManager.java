package fusion.mj.communal.utils.various;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The fusion layer's one worker pool for network and file work.
 */
public class ThreadManager {

    private static final ThreadManager INSTANCE = new ThreadManager();
    /**
     * A cached pool adds a thread whenever none is idle, and ends idle threads after sixty
     * seconds.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public ExecutorService getThreadPool() {
        return pool;
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    public Future<?> submit(Runnable runnable) {
        // Unlike execute, an exception from the task is kept in the Future instead of reaching the
        // thread.
        return pool.submit(runnable);
    }
}
