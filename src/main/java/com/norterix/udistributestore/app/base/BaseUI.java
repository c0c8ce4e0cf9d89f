/*
 * A base class for plain Activity screens. onCreate stores mActivity and sets the layout the
 * subclass names. Redirect starts another activity with optional extras, and the text helpers
 * route through CustomToast's styled path. This class is the callback of a lazily created
 * AsyncTaskManager, so a subclass puts its worker-thread code in onAsyncTaskInBackground and
 * handles results in onAsyncTaskEnd, keyed by task name. Failures show a dialog by default.
 */
package com.norterix.udistributestore.app.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.norterix.udistributestore.entity.Errors;
import com.norterix.udistributestore.utils.CustomToast;
import com.norterix.udistributestore.utils.DialogManager;
import com.yglibary.task.AsyncTaskCallback;
import com.yglibary.task.AsyncTaskManager;

import java.io.UnsupportedEncodingException;

/**
 * Activity基类: 布局钩子, 页面跳转, 提示文字与命名异步任务
 */
public abstract class BaseUI extends Activity implements AsyncTaskCallback {
    /**
     * Assigned in onCreate and null before it.
     */
    protected Activity mActivity;
    private AsyncTaskManager helper;

    /** Returns a layout id to set, or 0 when the subclass has set its content view itself. */
    protected abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        int id = getLayoutResId();
        if (id != 0)
            setContentView(id);
    }

    public void Redirect(Class<?> c) {
        // The one-argument form passes null extras, which the two-argument form skips.
        Redirect(c, null);
    }

    public void Redirect(Class<?> c, Bundle extras) {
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

    public void showServerErrorText(int resId, Errors error) {
        showShortText(getString(resId) + ":" + error);
    }

    private AsyncTaskManager helper() {
        // Created on first use, so each activity has at most one manager.
        if (helper == null)
            helper = new AsyncTaskManager(this);
        return helper;
    }

    public String executeAsyncTask() {
        // Every keyless call runs under the manager's shared default name, so callbacks cannot
        // tell such tasks apart by key.
        return helper().execute();
    }

    public String executeAsyncTask(String key) {
        return helper().execute(key);
    }

    public String executeAsyncTask(String key, Object... params) {
        return helper().execute(key, params);
    }

    @Override
    public void onAsyncTaskStart(String key, Object[] params) {
    }

    @Override
    public Object onAsyncTaskInBackground(String key, Object[] params) throws UnsupportedEncodingException {
        // With no override, tasks do nothing in the background and onAsyncTaskEnd gets null.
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
        // Receives the exception that onAsyncTaskInBackground threw, handed over on the UI thread.
        DialogManager.getInstance().showTaskError(this, e);
    }
}
