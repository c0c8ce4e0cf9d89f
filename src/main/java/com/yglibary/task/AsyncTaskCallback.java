package com.yglibary.task;

import java.io.UnsupportedEncodingException;

/** What an AsyncTaskManager task reports; the task's name comes in every String slot. */
public interface AsyncTaskCallback {

    /** On the UI thread, before the work. */
    void onAsyncTaskStart(String name, Object[] params);

    /** On a worker thread; the result goes to onAsyncTaskEnd. */
    Object onAsyncTaskInBackground(String name, Object[] params) throws UnsupportedEncodingException;

    /** On the UI thread, with what onAsyncTaskInBackground returned. */
    void onAsyncTaskEnd(String name, String key, Object[] params, Object result);

    /** On the UI thread, when the task was cancelled. */
    void onAsyncTaskCancelled(String name);

    /** On the UI thread, when onAsyncTaskInBackground threw. */
    void onAsyncTaskError(String name, String key, Exception e);
}
