/*
 * The work a Task runs when subscribed, reporting through the given Emitter.
 */
package task;

public interface TaskBody {
    void subscribe(Emitter emitter);
}
