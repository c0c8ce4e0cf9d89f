/*
 * A non-cancelable dialog shown after registration with two buttons. One opens the review screen.
 * The other broadcasts a "change_activity" intent with ActivityCode 0 and IsFromMain true, then
 * finishes the host activity with RESULT_OK.
 */
package com.norterix.udistributestore.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.activity.ReviewActivity;

/**
 * 注册成功页
 */
public class RegisterSuccessDialog extends Dialog implements View.OnClickListener {

	Activity activity;

	public RegisterSuccessDialog(@NonNull Activity activity) {
		super(activity, R.style.CustomTheme);
		this.activity = activity;
		// Back and outside touches do not close it; only the two buttons act.
		this.setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_registersuc);
		bindButtons();
	}

	private void bindButtons() {
		findViewById(R.id.register_needareview).setOnClickListener(this);
		findViewById(R.id.register_free2go).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.register_needareview:
				openReview();
				break;
			case R.id.register_free2go:
				openHome();
				break;
			default:
				break;
		}
	}

	private void openReview() {
		// Opens the review screen without dismissing this dialog or finishing the activity.
		ReviewActivity.startReview((Context) activity, false);
	}

	private void openHome() {
		Intent intent = new Intent("change_activity");
		Bundle bundle = new Bundle();
		bundle.putInt("ActivityCode", 0);
		bundle.putBoolean("IsFromMain", true);
		intent.putExtras(bundle);
		// The broadcast goes out before the activity finishes, so it still comes from a live
		// context.
		activity.sendBroadcast(intent);
		// The result must be set before finish() for the caller to receive RESULT_OK.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
