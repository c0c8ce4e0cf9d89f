/*
 * A base class for FragmentActivity screens. onCreate stores the activity and context references
 * and sets the layout the subclass names. Helpers open activities with optional extras and show
 * short or long texts through CustomToast's styled path. Named background work goes through a
 * lazily created AsyncTaskManager with this activity as its callback. A subclass overrides
 * onAsyncTaskInBackground for the worker-thread part and onAsyncTaskEnd for the result on the UI
 * thread. Errors show a dialog by default.
 */
package com.norterix.udistributestore.app.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.norterix.udistributestore.entity.Errors;
import com.norterix.udistributestore.utils.CustomToast;
import com.norterix.udistributestore.utils.DialogManager;
import com.yglibary.task.AsyncTaskCallback;
import com.yglibary.task.AsyncTaskManager;

import java.io.UnsupportedEncodingException;

/**
 * FragmentActivity基类 (BaseFragment的宿主): 与BaseUI相同的布局钩子, 跳转, 提示与命名异步任务
 */
public abstract class BaseFragmentUI extends FragmentActivity implements AsyncTaskCallback {
    /**
     * Assigned in onCreate and null before it. It is kept so subclasses and inner classes can
     * refer to the activity without writing Outer.this.
     */
    protected FragmentActivity activity;
    protected Context context;
    protected String className;
    private AsyncTaskManager helper;

    /** Returns a layout id to set, or 0 when the subclass has set its content view itself. */
    protected abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        int id = getLayoutResId();
        // This runs inside super.onCreate, so by the time a subclass's own onCreate body
        // continues, its views already exist for findViewById.
        if (id != 0)
            setContentView(id);
    }

    /**
     * Redirect and openActivity are the same operation under two names, and both end in the
     * two-argument openActivity.
     */
    public void Redirect(Class<?> c) {
        openActivity(c, null);
    }

    public void Redirect(Class<?> c, Bundle extras) {
        openActivity(c, extras);
    }

    public void openActivity(Class<?> c) {
        openActivity(c, null);
    }

    public void openActivity(Class<?> c, Bundle extras) {
        Intent intent = new Intent(this, c);
        if (extras != null)
            intent.putExtras(extras);
        startActivity(intent);
    }

    public void showShortText(String text) {
        CustomToast.makeToast(this, text, Toast.LENGTH_SHORT).showStyled();
    }

    public void showLongText(String text) {
        CustomToast.makeToast(this, text, Toast.LENGTH_LONG).showStyled();
    }

    public void showToastText(String text) {
        showShortText(text);
    }

    public void showToast(int resId) {
        showShortText(getString(resId));
    }

    public void showServerErrorText(int resId, Errors error) {
        // The Errors value is joined through its string form after a colon.
        showShortText(getString(resId) + ":" + error);
    }

    private AsyncTaskManager helper() {
        // Created on the first task call, so one manager belongs to this activity. cancelAsyncTask
        // reaches only tasks started through it.
        if (helper == null)
            helper = new AsyncTaskManager(this);
        return helper;
    }

    public String executeAsyncTask(String key) {
        // Returns the key unchanged, and the same key may be in use by several running tasks.
        return helper().execute(key);
    }

    public String executeAsyncTask(String key, Object... params) {
        return helper().execute(key, params);
    }

    public void cancelAsyncTask(String key) {
        helper().cancel(key);
    }

    @Override
    public void onAsyncTaskStart(String key, Object[] params) {
    }

    @Override
    public Object onAsyncTaskInBackground(String key, Object[] params) throws UnsupportedEncodingException {
        // Returning null by default means onAsyncTaskEnd receives a null result unless a subclass
        // overrides this method.
        return null;
    }

    @Override
    public void onAsyncTaskEnd(String text, String key, Object[] params, Object result) {
    }

    @Override
    public void onAsyncTaskCancelled(String key) {
    }

    @Override
    public void onAsyncTaskError(String text, String key, Exception e) {
        // Receives the exception thrown from onAsyncTaskInBackground, after it has been carried
        // back to the UI thread.
        DialogManager.getInstance().showTaskError(this, e);
    }
}
