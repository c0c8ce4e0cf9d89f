/*
 * Wraps each request in an AsyncTask on the shared thread pool, so tasks may run in parallel, and
 * keeps the live ones in a list for cancelling by name. Each Task calls back into the single
 * callback. Start runs before the work and InBackground runs on a worker, with any exception
 * stored rather than thrown. On completion the task leaves the list and reports End or Error,
 * while a cancelled task reports Cancelled instead. Names need not be unique.
 */
package com.yglibary.task;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs named background tasks for one AsyncTaskCallback: Start on the UI thread, InBackground on a worker,
 * then End, Error or Cancelled on the UI thread. Each starter returns the task's name.
 */
public class AsyncTaskManager {

    private static final String DEFAULT = "default";

    private final AsyncTaskCallback callback;
    /**
     * Added to in execute and removed from in onPostExecute/onCancelled, which AsyncTask runs on
     * the main thread.
     */
    private final List<Task> running = new ArrayList<>();

    public AsyncTaskManager(AsyncTaskCallback callback) {
        this.callback = callback;
    }

    public String execute(String name) {
        return execute(name, new Object[0]);
    }

    public String execute(String name, Object[] params) {
        Task task = new Task(name, params);
        running.add(task);
        // The pool executor lets tasks run side by side instead of queueing on the serial default.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return name;
    }

    public String execute() {
        return execute(DEFAULT);
    }

    /** Cancels this manager's running tasks of that name. */
    public void cancel(String name) {
        // Iterates a snapshot so the list can change meanwhile. cancel(true) may interrupt a
        // worker that is already running.
        for (Task task : new ArrayList<>(running)) {
            if (task.name.equals(name)) {
                task.cancel(true);
            }
        }
    }

    /** Cancels every task of this manager that has not ended. */
    public void clear() {
        for (Task task : new ArrayList<>(running)) {
            task.cancel(true);
        }
        // The list is emptied at once; each task's onCancelled later removes it again, which is a
        // no-op.
        running.clear();
    }

    private class Task extends AsyncTask<Void, Void, Object> {
        private final String name;
        private final Object[] params;
        private Exception error;

        Task(String name, Object[] params) {
            this.name = name;
            this.params = params;
        }

        @Override
        protected void onPreExecute() {
            callback.onAsyncTaskStart(name, params);
        }

        @Override
        protected Object doInBackground(Void... v) {
            try {
                // Any exception becomes stored state plus a null result, so the failure is
                // reported on the UI thread rather than crashing the worker.
                return callback.onAsyncTaskInBackground(name, params);
            } catch (Exception e) {
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            running.remove(this);
            if (error != null) {
                // The task's name is passed both as the text and as the key.
                callback.onAsyncTaskError(name, name, error);
            } else {
                callback.onAsyncTaskEnd(name, name, params, result);
            }
        }

        @Override
        protected void onCancelled(Object result) {
            running.remove(this);
            callback.onAsyncTaskCancelled(name);
        }
    }
}
