package s0;

import v0.b_2;

/**
 * Receives a task's results: d first with the handle, then b per value, then a or onError.
 */
public interface g_2 {
    /** Completion. */
    void a();

    /** Next value. */
    void b(Object obj);

    /** Hands on the handle that cancels delivery. */
    void d(b_2 listener);

    /**
     * Ends delivery as a does; one of the two comes last.
     */
    void onError(Throwable e);
}
