/*
 * The sink a TaskBody pushes values into, followed by an error or a completion.
 */
package task;

public interface Emitter {
    void onNext(Object obj);

    void onError(Throwable e);

    void onComplete();
}
