/*
 * Activity base that passes lifecycle events and async-task callbacks to a BaseWorker whenever the
 * processor field is non-null, while still running the inherited BaseUI handling for each. On
 * create and resume, super runs first and then the worker. On pause and destroy, the worker runs
 * first. For async callbacks, the worker is called before super.
 */
package com.norterix.udistributestore.app.base;

import android.os.Bundle;
import android.view.View;

import com.norterix.udistributestore.app.process.worker.BaseWorker;

import java.io.UnsupportedEncodingException;

/**
 * Activity基类，将生命周期与异步任务回调转发给处理类
 *
 */
public abstract class BaseActivity extends BaseUI {
    /**
    * @Fields processor :表示全局耗时动作的处理类
    */
    private BaseWorker processor = null;

    /**
     * Unchecked cast: the caller's target type decides T, so a mismatched view type fails with
     * ClassCastException where the result is assigned.
     */
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (processor != null)
            processor.handleBundle(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (processor != null)
            processor.start();
    }

    /**
     * The worker is stopped before super.onPause runs, the reverse of the order in onResume.
     */
    @Override
    public void onPause() {
        if (processor != null)
            processor.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (processor != null)
            processor.release();
        super.onDestroy();
    }

    @Override
    public void onAsyncTaskStart(String taskKey, Object[] params) {
        if (processor != null)
            processor.runCommand(taskKey, params);
        super.onAsyncTaskStart(taskKey, params);
    }

    /**
     * The value returned by processor.execute is dropped; the result handed back always comes from
     * BaseUI.
     */
    @Override
    public Object onAsyncTaskInBackground(String taskKey, Object[] params)
            throws UnsupportedEncodingException {
        if (processor != null)
            processor.execute(taskKey, params);
        return super.onAsyncTaskInBackground(taskKey, params);
    }

    @Override
    public void onAsyncTaskEnd(String taskKey, String taskText,
                               Object[] taskParams, Object taskResult) {
        if (processor != null)
            processor.reportEvent(taskKey, taskText, taskParams, taskResult);
        super.onAsyncTaskEnd(taskKey, taskText, taskParams, taskResult);
    }

    /**
     * A cancelled task's key is passed to the worker's handleMessage.
     */
    @Override
    public void onAsyncTaskCancelled(String taskKey) {
        if (processor != null)
            processor.handleMessage(taskKey);
        super.onAsyncTaskCancelled(taskKey);
    }

    @Override
    public void onAsyncTaskError(String taskKey, String taskText, Exception e) {
        if (processor != null)
            processor.reportError(taskKey, taskText, e);
        super.onAsyncTaskError(taskKey, taskText, e);
    }
}
