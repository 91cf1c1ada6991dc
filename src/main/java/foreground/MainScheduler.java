package foreground;

import dispatch.MainThreadDispatcher;
import dispatch.Task;

public class MainScheduler {
    /**
     * One shared instance; get returns it, so every caller posts through the same dispatcher
     * handler.
     */
    public static final MainScheduler INSTANCE = new MainScheduler();
    public final MainThreadDispatcher dispatcher = new MainThreadDispatcher();

    public static MainScheduler get() {
        return INSTANCE;
    }

    /**
     * Always posts, even from the main thread, so the runnable never runs inside the caller.
     */
    public void execute(final Runnable runnable) {
        dispatcher.handler.post(new Runnable() {
            @Override
            public void run() {
                // Wrapped as a Task so the dispatcher, not the handler, invokes the runnable.
                dispatcher.dispatch(new Task() {
                    @Override
                    public void run() {
                        runnable.run();
                    }
                });
            }
        });
    }
}
