/*
 * Holds one process-wide cached thread pool, and execute hands each Runnable to it. The pool
 * starts threads as needed and reuses idle ones.
 */
package background;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IoScheduler {
    public static final IoScheduler INSTANCE = new IoScheduler();
    public final ExecutorService executor = Executors.newCachedThreadPool();

    public static IoScheduler get() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
