/*
 * Fragment base that ties a fragment to its BaseFragmentUI host and the app's Session, builds its
 * view through createView, and then calls initViews and loadData once the activity exists. From
 * onResume onward it keeps a cart badge up to date by listening for the "refresh_cart" broadcast.
 * It also offers toast and activity-launch helpers and serves as the callback for a lazily created
 * AsyncTaskManager. The task callbacks are no-ops for subclasses to override, except the error
 * callback, which closes the loading dialog and shows the exception's message.
 */
package com.norterix.udistributestore.app.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.yglibary.task.AsyncTaskCallback;
import com.yglibary.task.AsyncTaskManager;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.entity.Errors;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.utils.CartManager;
import com.norterix.udistributestore.utils.CustomToast;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.EDialogUtils;
import com.norterix.udistributestore.utils.EToast;

import java.io.UnsupportedEncodingException;
import java.net.SocketException;

import junit.framework.Assert;

/**
 * Fragment基类
 *
 */
public abstract class BaseFragment extends Fragment implements AsyncTaskCallback {
    /**
     * Set once in onCreate from getActivity; a host that is not a BaseFragmentUI fails there with
     * ClassCastException.
     */
    protected BaseFragmentUI activity;

    /**
     * Static, so every fragment shares one Session, taken from the application of the first
     * fragment created; that application must be a Session.
     */
    protected static Session session;

    protected View rootView;// fragment的布局文件

    private AsyncTaskManager helper;// 帮助工具类

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null)
            activity = ((BaseFragmentUI) getActivity());

        if (session == null)
            session = (Session) activity.getApplication();

    }

    /** 修改购物车角标 */
    private BroadcastReceiver cartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Each broadcast re-reads the total from CartManager and redraws the badge.
            if(arg1.getAction().equals("refresh_cart")) {
                showCartCount(getCartCountView());
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and unregistered only in onDestroy, so broadcasts also arrive
        // while paused. The badge is also redrawn at once to pick up changes made while the
        // fragment was away.
        getActivity().registerReceiver(cartReceiver, new IntentFilter("refresh_cart"));
        showCartCount(getCartCountView());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EToast.release();
        // Any exception from unregisterReceiver, such as the IllegalArgumentException for a
        // receiver that is not registered, is swallowed so destruction carries on.
        try {
            if(cartReceiver != null) {
                getActivity().unregisterReceiver(cartReceiver);
            }
        } catch (Exception e) {}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeps the created view in rootView for later lookups by subclasses.
        rootView = createView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so initViews sees the created views and
        // loadData runs after both.
        initViews();
        loadData();

    }

    /**
     *
     * @Title createView
     * @Description 创建 fragment所需的视图布局
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    public abstract View createView(LayoutInflater inflater,
                                       ViewGroup container, Bundle savedInstanceState);

    /**
     *
     * @Title initViews
     * @Description 初始化fragment页面中的控件
     * @return void
     */
    public abstract void initViews();

    /**
     *
     * @Title loadData
     * @Description 加载data
     */
    public abstract void loadData();

    /**
     *
     * @Title showLongToast
     * @Description 显示长时间的显示信息
     * @param text 显示信息
     */
    public void showLongToast(String text) {
        CustomToast.makeToast(activity, text, Toast.LENGTH_LONG).showStyled();
    }

    /**
     *
     * @Title showShortToast
     * @Description 显示短时间的显示信息
     * @param text 显示信息
     */
    public void showShortToast(String text) {
        CustomToast.makeToast(activity, text, Toast.LENGTH_SHORT).showStyled();
    }

    /**
     *
     * @Title showError
     * @Description 显示错误信息
     * @param error 错误码
     */
    public void showError(Errors error) {
        try {
            // The error is appended through its toString after the localized prefix; if the
            // resource is missing, the exception is printed and no toast is shown.
            CustomToast.makeToast(activity, activity.getResources().getString(R.string.app_error_1) + ":" + error, Toast.LENGTH_SHORT).showStyled();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @Title showServerError
     * @Description 显示错误信息
     * @param serverErrorReason 错误码
     * @param error 真实错误
     */
    public void showServerError(int serverErrorReason, Errors error) {
        // junit's Assert throws AssertionFailedError whenever the id is not one of the three
        // server error strings, whether or not Java assertions are enabled.
        Assert.assertTrue(serverErrorReason == R.string.server_error_1 ||
                serverErrorReason == R.string.server_error_2 ||
                serverErrorReason == R.string.server_error_3);

        try {
            CustomToast.makeToast(activity, activity.getResources().getString(serverErrorReason) + ":" + error, Toast.LENGTH_SHORT).showStyled();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null view is ignored. An empty quantity text hides the badge with INVISIBLE, which keeps
     * its space in the layout; any other text shows it.
     */
    public void showCartCount(TextView cartCount) {
        if (cartCount != null) {
            if (CartManager.getInstance().getTotalQuantityText().isEmpty()) {
                cartCount.setVisibility(View.INVISIBLE);
            } else {
                cartCount.setVisibility(View.VISIBLE);
                cartCount.setText(CartManager.getInstance().getTotalQuantityText());
            }
        }
    }

    /**
     * Returns null here, so the badge logic does nothing until a subclass returns its own
     * TextView.
     */
    public TextView getCartCountView() {
        return null;
    }

    /**
     *
     * @Title openActivity
     * @Description open an activity
     * @param pClass
     */
    protected void openActivity(Class<?> pClass) {
        openActivity(pClass, null);
    }

    /**
     *
     * @Title openActivity
     * @Description open an activity
     * @param pClass
     * @param bundle
     */
    protected void openActivity(Class<?> pClass, Bundle bundle) {
        // Uses the host activity as context, so onCreate must have run; a null bundle just means
        // no extras.
        Intent intent = new Intent();
        intent.setClass(activity, pClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /// of AsyncTaskCallback. ////////////////////////////////////////////

    public AsyncTaskManager getHelper() {
        // One manager per fragment, created on first use with this fragment as its callback, so
        // the executeAsyncTask overloads and cancelAsyncTasks all share it.
        if(helper == null) {
            helper = new AsyncTaskManager(this);
        }
        return helper;
    }

    public String executeAsyncTask() {
        return getHelper().execute();
    }

    public String executeAsyncTask(String pKey) {
        return getHelper().execute(pKey);
    }

    public String executeAsyncTask(String pKey, Object[] pParams) {
        return getHelper().execute(pKey, pParams);
    }

    public void cancelAsyncTasks() {
        getHelper().clear();
    }

    /* (non-Javadoc)
     * @see com.yglibary.task.AsyncTaskCallback#onAsyncTaskStart(java.lang.String, java.lang.Object[])
     */
    @Override
    public void onAsyncTaskStart(String pText, Object[] pParams) {
    }

    /* (non-Javadoc)
     * @see com.yglibary.task.AsyncTaskCallback#onAsyncTaskInBackground(java.lang.String, java.lang.Object[])
     */
    @Override
    public Object onAsyncTaskInBackground(String pText, Object[] pParams)
            throws UnsupportedEncodingException {
        // By default no background work is done and the result is null.
        return null;
    }

    /* (non-Javadoc)
     * @see com.yglibary.task.AsyncTaskCallback#onAsyncTaskEnd(java.lang.String, java.lang.String, java.lang.Object[], java.lang.Object)
     */
    @Override
    public void onAsyncTaskEnd(String pText, String pKey, Object[] pParams,
                               Object pObj) {
    }

    /* (non-Javadoc)
     * @see com.yglibary.task.AsyncTaskCallback#onAsyncTaskCancelled(java.lang.String)
     */
    @Override
    public void onAsyncTaskCancelled(String pText) {
    }

    /* (non-Javadoc)
     * @see com.yglibary.task.AsyncTaskCallback#onAsyncTaskError(java.lang.String, java.lang.String, java.lang.Exception)
     */
    @Override
    public void onAsyncTaskError(String pText, String pKey, Exception pEx) {
        // A null exception is ignored entirely, which leaves any loading dialog open.
        if (pEx != null) {
            EDialogUtils.dismissLoadingDialog();
            // A SocketException is replaced by a fixed network-failure message; any other
            // exception shows its own message.
            String message = (pEx instanceof SocketException) ? "手机网络不可用或发生网络读写错误" : pEx.getMessage();
            // A null or empty message shows no dialog, though the loading dialog has already been
            // dismissed.
            if (message != null && !message.equals("")) {
                DialogManager.getInstance().showMessage(activity, message);
            }
        }
    }
}
