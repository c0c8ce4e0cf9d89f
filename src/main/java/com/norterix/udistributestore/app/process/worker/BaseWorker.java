/*
 * Abstract base for helper objects bound to one host activity. The constructor keeps that activity
 * as a Context, and subclasses must implement every declared hook, since none has a default body.
 * Of these hooks, only execute is documented as running on the worker thread.
 */
package com.norterix.udistributestore.app.process.worker;

import android.content.Context;
import android.os.Bundle;

import com.norterix.udistributestore.app.base.BaseFragmentActivity;

/**
 * 处理类基类: 接收宿主BaseFragmentActivity的生命周期与异步任务回调
 */
public abstract class BaseWorker {
    /**
     * Holds the host activity itself, not a copy, for as long as the worker lives; subclasses use
     * it wherever a Context is needed.
     */
    protected Context context;

    public BaseWorker(BaseFragmentActivity activity) {
        context = activity;
    }

    /** onCreate, with the saved state. */
    public abstract void handleBundle(Bundle bundle);

    /** onResume. */
    public abstract void start();

    /** onPause. */
    public abstract void stop();

    /** onDestroy. */
    public abstract void release();

    /** onAsyncTaskStart. */
    public abstract void runCommand(String key, Object[] params);

    /** onAsyncTaskInBackground, on the worker thread. */
    public abstract Object execute(String key, Object[] params);

    /** onAsyncTaskEnd. */
    public abstract void reportEvent(String key, String text, Object[] params, Object result);

    /** onAsyncTaskCancelled. */
    public abstract void handleMessage(String key);

    /** onAsyncTaskError. */
    public abstract void reportError(String key, String text, Exception e);
}
