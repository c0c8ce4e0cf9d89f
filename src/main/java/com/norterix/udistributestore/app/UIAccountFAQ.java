/*
 * Shows frequently asked questions fetched through ProductClient and opens a tapped one in
 * UIWebPage. onCreate finds views, wires listeners, then starts the async task. The adapter starts
 * empty and is filled in onAsyncTaskEnd when the result is a list. One onClick handles back and
 * service actions for phone, exchange and suggestion, the last two gated on a logged-in Session.
 */
package com.norterix.udistributestore.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.controls.QuestionAdapter;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EQuestion;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.AppPrefs;
import com.norterix.udistributestore.utils.DialogManager;

import java.util.ArrayList;

public class UIAccountFAQ extends BaseUI implements View.OnClickListener {

	ListView listView;
	TextView titleView;
	View backButton;
	QuestionAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initListeners uses the views found here, and the adapter must exist
		// before the task ends or its result is dropped.
		initViews();
		initListeners();
		executeAsyncTask();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.txt_titmain);
		backButton = findViewById(R.id.imgview_back);
		listView = (ListView) findViewById(R.id.listview);
		adapter = new QuestionAdapter(null);
		listView.setAdapter(adapter);
	}

	private void initListeners() {
		titleView.setText(R.string.frequestly_asked_question);
		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores taps on positions the adapter does not hold, e.g. position 5 when it has
				// 5 items.
				if(parent.getAdapter() == null || position >= parent.getAdapter().getCount()){
					return;
				}
				EQuestion question = (EQuestion) parent.getAdapter().getItem(position);
				Bundle bundle = new Bundle();
				// UIWebPage receives the question's URL and name under these bundle keys.
				bundle.putString("PageUrl", question.getQuestionUrl());
				bundle.putString("PageTitle", question.getQuestionName());
				Redirect(UIWebPage.class, bundle);
			}
		});
	}

	@Override
	protected int getLayoutResId() {
		// initViews finds its views in this layout, so it must have been applied before initViews
		// runs.
		setContentView(R.layout.account_faqlist);
		return 0;
	}

	@Override
	public void onAsyncTaskStart(String TaskKey, Object[] params) {
		super.onAsyncTaskStart(TaskKey, params);
	}

	@Override
	public Object onAsyncTaskInBackground(String TaskKey, Object[] params) {

		// Ignores TaskKey and params, so every task started here fetches the FAQ list;
		// onAsyncTaskEnd expects it as an ArrayList of EQuestion.
		return ProductClient.getFaqs();

	}

	@Override
	public void onAsyncTaskEnd(String TaskKey, String errorMsg,
			Object[] params, Object result) {

		// A null or non-list result leaves the adapter as it was; the cast assumes the list holds
		// EQuestion items.
		if (result != null && (result instanceof ArrayList) && (adapter != null)) {

			adapter.setQuestions((ArrayList<EQuestion>) result);
		}

		super.onAsyncTaskEnd(TaskKey, errorMsg, params, result);
	}

	@Override
	public void onAsyncTaskCancelled(String TaskKey) {

		super.onAsyncTaskCancelled(TaskKey);
	}

	@Override
	public void onAsyncTaskError(String TaskKey, String Message, Exception e) {
		super.onAsyncTaskError(TaskKey, Message, e);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.account_service_phone:

			DialogManager.getInstance().showConfirmDialog(UIAccountFAQ.this,
					getString(R.string.dialog_tips),
					getString(R.string.dialog_tip_phone),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							try {
								// ACTION_DIAL only opens the dialer with the number filled in; the
								// user still has to place the call.
								Intent i = new Intent(Intent.ACTION_DIAL, Uri
										.parse("tel:4001234567"));
								startActivity(i);
							} catch (Exception e) {
								// 设备无法拨号时忽略
							}
						}
					});

			break;
		case R.id.account_service_exchange:
			// Without a user id only a login message is shown; nothing else happens.
			if (!Session.getInstance().hasUserId()) {
				DialogManager.getInstance().showMessage(getApplicationContext(), "请先登录");
			} else {
				if (AppPrefs.isExchangeClauseAgreed(getApplicationContext())) {
				}
			}
			break;
		case R.id.account_service_suggestion:
			if (!Session.getInstance().hasUserId()) {
				DialogManager.getInstance().showMessage(getApplicationContext(), "请先登录");
			} else {
				Redirect(UIFeedback.class);
			}
			break;
		// Back closes this screen.
		case R.id.imgview_back:
			finish();
			break;
		default:
			break;
		}
	}
}
