/*
 * Subclasses put blocking work in doInBackground and UI updates in onPostExecute. execute runs
 * onPreExecute on the caller's thread, queues the work on an executor shared by every task, and
 * posts the result back through a main-looper Handler. It updates status along the way.
 */
package com.wellaren.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on the one background thread, in the order the tasks were started, and
 * hands its result to onPostExecute on the main thread.
 */
public abstract class BackgroundTask {
    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    /**
     * One thread serves all tasks, so a slow doInBackground delays every task queued after it.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Written on the calling thread and again on the main thread; volatile makes each write
     * visible to readers on other threads.
     */
    public volatile Status status = Status.PENDING;

    protected void onPreExecute() {
    }

    protected abstract Object doInBackground();

    protected abstract void onPostExecute(Object result);

    protected void onCancelled() {
    }

    public final void execute(final Void... params) {
        status = Status.RUNNING;
        onPreExecute();
        // Bound to the main looper whatever thread execute is called from, so onPostExecute always
        // runs on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Object result = doInBackground();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onPostExecute(result);
                        } finally {
                            // Inside finally, so status reaches FINISHED even when onPostExecute
                            // throws.
                            status = Status.FINISHED;
                        }
                    }
                });
            }
        });
    }
}
