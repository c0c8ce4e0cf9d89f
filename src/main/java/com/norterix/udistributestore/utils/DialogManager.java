/*
 * Wraps Android toasts and dialogs behind one lazily created instance. Most public methods are
 * aliases that funnel into show, showLoading or showSingleChoiceDialog. Each of these first calls
 * dismiss and then stores the new dialog, so the field tracks the newest one. showToast and the
 * two-argument showMessage never touch the field. View.OnClickListener callbacks are adapted
 * through wrap. The builders and dialogs are Android views, so calls belong on the main thread.
 */
package com.norterix.udistributestore.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import java.net.SocketException;

/**
 * 提示与对话框: 短提示(toast), 单按钮消息框, 确认框与加载框. 同一时间只有一个对话框, 新的替换旧的,
 * 各dismiss方法都关闭当前对话框.
 */
public class DialogManager {
    /**
     * Default button texts: OK and Cancel.
     */
    private static final String OK = "确定";
    private static final String CANCEL = "取消";
    /**
     * Created on the first getInstance call; the synchronized getter keeps two threads from
     * creating two instances.
     */
    private static DialogManager instance;
    /**
     * The dialog shown last, or null after dismiss; it is held so the next show can close it.
     */
    private Dialog dialog;

    public static synchronized DialogManager getInstance() {
        if (instance == null)
            instance = new DialogManager();
        return instance;
    }

    public void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(Context context, String msg) {
        // The two-argument form is only a toast, not a dialog, so it neither replaces nor closes
        // the current dialog.
        showToast(context, msg);
    }

    public void showMessage(Context context, String title, String msg) {
        // An OK button with no listener still closes the dialog when tapped, and the back key can
        // cancel it.
        show(context, title, msg, OK, null, null, null, true);
    }

    public void showMessage(Context context, String title, String msg, DialogInterface.OnClickListener ok) {
        show(context, title, msg, OK, ok, null, null, true);
    }

    public void showTitledMessage(Context context, String title, String msg) {
        showMessage(context, title, msg);
    }

    public void showDialogMessage(Context context, String msg) {
        showMessage(context, null, msg);
    }

    public void showAlert(Context context, String msg) {
        showMessage(context, null, msg);
    }

    public void showAlert(Context context, String title, String msg) {
        showMessage(context, title, msg);
    }

    public void showAlert(Context context, String title, String msg, View.OnClickListener ok) {
        showMessage(context, title, msg, wrap(ok));
    }

    public void showAlert(Context context, String title, String msg, View.OnClickListener ok, boolean cancelable) {
        // With cancelable false, the back key does not close the dialog, so only the button does.
        show(context, title, msg, OK, wrap(ok), null, null, cancelable);
    }

    public void showAlertDialog(Context context, String title, String msg) {
        showMessage(context, title, msg);
    }

    public void showAlertDialog(Context context, String title, String msg, DialogInterface.OnClickListener ok) {
        showMessage(context, title, msg, ok);
    }

    public void showDialog(Context context, String msg) {
        showMessage(context, null, msg);
    }

    public void showDialog(Context context, String title, String msg) {
        showMessage(context, title, msg);
    }

    public void showDialog(Context context, String title, String msg, View.OnClickListener ok) {
        showMessage(context, title, msg, wrap(ok));
    }

    public void showDialog(Context context, String title, String msg, DialogInterface.OnClickListener ok) {
        showMessage(context, title, msg, ok);
    }

    public void showTipDialog(Context context, String title, String msg, DialogInterface.OnClickListener ok) {
        showMessage(context, title, msg, ok);
    }

    public void showMessageDialog(Context context, String title, String msg, View.OnClickListener ok) {
        showMessage(context, title, msg, wrap(ok));
    }

    public void showDialog(Context context, String title, String msg, String okText, String cancelText,
                           View.OnClickListener ok, View.OnClickListener cancel) {
        // Takes the same arguments in the same order as showConfirmDialog; only the name differs.
        showConfirmDialog(context, title, msg, okText, cancelText, ok, cancel);
    }

    public void showConfirmDialog(Context context, String title, String msg, DialogInterface.OnClickListener ok) {
        show(context, title, msg, OK, ok, CANCEL, null, true);
    }

    public void showConfirmDialog(Context context, String title, String msg, View.OnClickListener ok) {
        showConfirmDialog(context, title, msg, wrap(ok));
    }

    /** A null button text gets the default one; there is no cancel button when it has neither text nor listener. */
    public void showConfirmDialog(Context context, String title, String msg, String okText, String cancelText,
                                  View.OnClickListener ok, View.OnClickListener cancel) {
        // If cancelText is given but cancel is null, the cancel button only closes the dialog.
        show(context, title, msg, okText == null ? OK : okText, wrap(ok),
                cancelText == null && cancel != null ? CANCEL : cancelText, wrap(cancel), true);
    }

    public void showSingleChoiceDialog(Context context, String[] items, int checked, DialogInterface.OnClickListener l) {
        dismiss();
        // The listener receives the tapped index as which; the dialog stays open after a pick
        // unless the listener dismisses it.
        dialog = new AlertDialog.Builder(context).setSingleChoiceItems(items, checked, l).show();
    }

    public void showLoading(Context context, String msg) {
        dismiss();
        // Indeterminate and cancelable, so the back key can close it; closing it does not stop the
        // work behind it.
        dialog = ProgressDialog.show(context, null, msg, true, true);
    }

    public void showLoadingDialog(Context context, String msg) {
        showLoading(context, msg);
    }

    public void showProgress(Context context, String msg) {
        showLoading(context, msg);
    }

    public void showProgressDialog(Context context, String msg) {
        showLoading(context, msg);
    }

    public void dismiss() {
        // isShowing skips a dialog the user already closed with a button; the field is cleared
        // either way.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = null;
    }

    public void dismissLoading() {
        dismiss();
    }

    /** A named task's failure: closes the loading dialog and shows its message (a fixed text for a network error). */
    public void showTaskError(Context context, Exception e) {
        dismissLoading();
        // Subclasses of SocketException also get the fixed text. An exception with a null or empty
        // message only closes the loading dialog.
        String message = e instanceof SocketException ? "手机网络不可用或发生网络读写错误" : e.getMessage();
        if (message != null && !message.equals(""))
            showMessage(context, message);
    }

    public void dismissLoadingDialog() {
        dismiss();
    }

    public void dismissProgress() {
        dismiss();
    }

    public void dismissProgressDialog() {
        dismiss();
    }

    public void hideLoading() {
        dismiss();
    }

    public void dismissDialog() {
        dismiss();
    }

    public void dismissConfirmDialog() {
        dismiss();
    }

    private void show(Context context, String title, String msg, String okText, DialogInterface.OnClickListener ok,
                      String cancelText, DialogInterface.OnClickListener cancel, boolean cancelable) {
        dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setCancelable(cancelable).setPositiveButton(okText, ok);
        // There is no negative button unless cancelText is given; with a null cancel listener,
        // that button just closes the dialog.
        if (cancelText != null)
            builder.setNegativeButton(cancelText, cancel);
        dialog = builder.show();
    }

    /** The View listener gets the tapped button. */
    private static DialogInterface.OnClickListener wrap(View.OnClickListener l) {
        // The cast holds because every wrapped listener goes to an AlertDialog builder, and which
        // is the tapped button's id, so getButton returns that button.
        return l == null ? null : (d, which) -> l.onClick(((AlertDialog) d).getButton(which));
    }
}
