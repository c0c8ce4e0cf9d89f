package com.norterix.udistributestore.app.base;

import android.os.Bundle;
import android.view.View;

import com.norterix.udistributestore.app.process.worker.BaseWorker;

import java.io.UnsupportedEncodingException;

/**
 * FragmentActivity基类，将生命周期与异步任务回调转发给处理类
 *
 */
public abstract class BaseFragmentActivity extends BaseFragmentUI {
    /**
     * @Fields processor :表示全局耗时动作的处理类
     */
    private BaseWorker processor = null;

    /**
     * 初始化处理类
     *
     * @param processor 传入初始化参数
     */
    public void setProcessor(BaseWorker processor) {
        // Until this is called every lifecycle and task callback skips the processor.
        this.processor = processor;
    }

    /**
    *
    * @Title findView
    * @Description findViewById
    * @param id
    * @return
    */
    public <T extends View> T findView(int id) {
        // Generic cast with no check; a wrong target type fails with ClassCastException where the
        // result is used.
        return (T) findViewById(id);
    }

    /**
    *
    * @Title onCreate
    * @Description Activity生命周期
    * @param savedInstanceState
    */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gets the saved state only after the superclass has restored the activity.
        if (processor != null)
            processor.handleBundle(savedInstanceState);
    }

    /**
    *
    * @Title onResume
    * @Description Activity生命周期
    */
    @Override
    protected void onResume() {
        super.onResume();
        // Started after the superclass resume and stopped before the superclass pause.
        if (processor != null)
            processor.start();
    }

    /**
    *
    * @Title onPause
    * @Description Activity生命周期
    */
    @Override
    public void onPause() {
        if (processor != null)
            processor.stop();
        super.onPause();
    }

    /**
    *
    * @Title onDestroy
    * @Description Activity生命周期
    */
    @Override
    protected void onDestroy() {
        // Released before the superclass destroy so the processor can still reach the activity.
        if (processor != null)
            processor.release();
        super.onDestroy();
    }

    /**
    *
    * @Title onAsyncTaskStart
    * @Description 异步任务回调
    * @param taskKey
    * @param params
    */
    @Override
    public void onAsyncTaskStart(String taskKey, Object[] params) {
        // The processor runs before the superclass in every task callback.
        if (processor != null)
            processor.runCommand(taskKey, params);
        super.onAsyncTaskStart(taskKey, params);
    }

    /**
    *
    * @Title onAsyncTaskInBackground
    * @Description 异步任务回调
    * @param taskKey
    * @param params
    * @return
    * @throws UnsupportedEncodingException
    */
    @Override
    public Object onAsyncTaskInBackground(String taskKey, Object[] params)
            throws UnsupportedEncodingException {
        // The processor's result is not returned; only the superclass's value is.
        if (processor != null)
            processor.execute(taskKey, params);
        return super.onAsyncTaskInBackground(taskKey, params);
    }

    /**
    *
    * @Title onAsyncTaskEnd
    * @Description 异步任务回调
    * @param taskKey
    * @param taskText
    * @param taskParams
    * @param taskResult
    */
    @Override
    public void onAsyncTaskEnd(String taskKey, String taskText,
                               Object[] taskParams, Object taskResult) {
        if (processor != null)
            processor.reportEvent(taskKey, taskText, taskParams, taskResult);
        super.onAsyncTaskEnd(taskKey, taskText, taskParams, taskResult);
    }

    /**
    *
    * @Title onAsyncTaskCancelled
    * @Description 异步任务回调
    * @param taskKey
    */
    @Override
    public void onAsyncTaskCancelled(String taskKey) {
        // A cancelled task is handed to the processor's handleMessage with only its key.
        if (processor != null)
            processor.handleMessage(taskKey);
        super.onAsyncTaskCancelled(taskKey);
    }

    /**
    *
    * @Title onAsyncTaskError
    * @Description 异步任务回调
    * @param taskKey
    * @param taskText
    * @param e
    */
    @Override
    public void onAsyncTaskError(String taskKey, String taskText, Exception e) {
        if (processor != null)
            processor.reportError(taskKey, taskText, e);
        super.onAsyncTaskError(taskKey, taskText, e);
    }
}
