package dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs a task right away, or posts it to the main thread while another task is still running.
 */
public class MainThreadDispatcher {

    private static final int MSG_DISPATCH = 1;

    public boolean dispatching;
    public final Handler handler = new Handler(Looper.getMainLooper(), new DispatchCallback());

    /**
     * A task that calls dispatch while another task is running is posted to the main looper
     * instead of running nested, so tasks never run inside one another. A task run from the
     * handler goes through dispatch too.
     */
    public synchronized void dispatch(Task task) {
        // To prevent cases that dispatched tasks dispatch more tasks,
        // we queue them.
        if (dispatching) {
            handler.obtainMessage(MSG_DISPATCH, task).sendToTarget();
        } else {
            dispatching = true;
            task.run();
            dispatching = false;
        }
    }

    /**
     * Handles only MSG_DISPATCH; returning false for other codes lets the Handler fall back to its
     * own handling.
     */
    public final class DispatchCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_DISPATCH) {
                Task task = (Task) msg.obj;
                dispatch(task);
                return true;
            }
            return false;
        }
    }
}
