package task;

import background.IoScheduler;

import foreground.MainScheduler;

import s0.g_2;

import v0.b_2;

public class Task {
    public TaskBody body;
    public IoScheduler subscribeScheduler;
    public MainScheduler observeScheduler;

    public static Task create(TaskBody body) {
        Task task = new Task();
        task.body = body;
        return task;
    }

    public Task subscribeOn(IoScheduler scheduler) {
        subscribeScheduler = scheduler;
        return this;
    }

    public Task observeOn(MainScheduler scheduler) {
        observeScheduler = scheduler;
        return this;
    }

    /**
     * Hands the subscriber its handle at once, then runs the body on the subscribeOn scheduler
     * (inline without one).
     */
    public void subscribe(g_2 subscriber) {
        final Subscription subscription = new Subscription(subscriber);
        // Handed over before the body starts, so the subscriber can dispose even a body still
        // running inline.
        subscriber.d(subscription);
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // The body emits through the Subscription, so every call passes the disposed check
                // in deliver.
                body.subscribe(subscription);
            }
        };
        // Without subscribeOn, subscribe returns only after the body finishes on the caller's
        // thread.
        if (subscribeScheduler == null) {
            run.run();
        } else {
            subscribeScheduler.execute(run);
        }
    }

    /**
     * The body's emitter and the subscriber's handle in one. Calls are delivered on the observeOn
     * scheduler (inline without one) and dropped once disposed; onError and onComplete dispose it,
     * so nothing follows them.
     */
    public class Subscription implements Emitter, b_2 {
        public final g_2 subscriber;
        /**
         * volatile because dispose sets it on one thread while deliver's runnable reads it on
         * another.
         */
        public volatile boolean disposed;

        public Subscription(g_2 subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void dispose() {
            disposed = true;
        }

        @Override
        public void onNext(Object obj) {
            deliver(0, obj);
        }

        @Override
        public void onError(Throwable e) {
            deliver(1, e);
        }

        @Override
        public void onComplete() {
            deliver(2, null);
        }

        /** kind 0 is a value, 1 an error, 2 completion. */
        public void deliver(final int kind, final Object value) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    // Checked when the runnable runs, not when posted, so a dispose in between
                    // still drops it.
                    if (disposed) {
                        return;
                    }
                    if (kind == 0) {
                        subscriber.b(value);
                        return;
                    }
                    // Set before calling the subscriber, so calls already queued behind a terminal
                    // event are dropped.
                    disposed = true;
                    if (kind == 1) {
                        subscriber.onError((Throwable) value);
                    } else {
                        subscriber.a();
                    }
                }
            };
            if (observeScheduler == null) {
                run.run();
            } else {
                observeScheduler.execute(run);
            }
        }
    }
}
