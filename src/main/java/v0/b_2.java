package v0;

/**
 * Handle of a running task; dispose stops further delivery to its subscriber.
 */
public interface b_2 {
    /**
     * In Task, also set after onError or onComplete; repeat calls change nothing.
     */
    void dispose();
}
