/*
 * Shows the customer service screen: a list of FAQ entries with a fixed header holding phone,
 * exchange and feedback rows. onCreate finds the views, wires the listeners, then starts an async
 * task whose background step fetches the FAQs through ProductClient. When an ArrayList comes back,
 * it is handed to the adapter. Tapping a question opens it in the in-app web page, and feedback
 * requires a logged-in session.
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

public class UIAccountServiceCenter extends BaseUI implements View.OnClickListener {
    TextView titleView;
    View backView;
    ListView listView;
    View headerView;
    View phoneView;
    View exchangeView;
    View suggestionView;
    QuestionAdapter questionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        bindEvents();
        executeAsyncTask();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.txt_titmain);
        backView = findViewById(R.id.imgview_back);
        listView = (ListView) findViewById(R.id.listview);

        // The header is inflated on its own, and its three rows are looked up inside it rather
        // than in the activity layout.
        headerView = View.inflate(getApplicationContext(), R.layout.account_service_ceneter_header, null);
        phoneView = headerView.findViewById(R.id.account_service_phone);
        exchangeView = headerView.findViewById(R.id.account_service_exchange);
        suggestionView = headerView.findViewById(R.id.account_service_suggestion);

        // Added before setAdapter and marked not selectable. The adapter starts with no questions
        // until the fetch completes.
        listView.addHeaderView(headerView, null, false);
        listView.setAdapter(questionAdapter = new QuestionAdapter(null));
    }

    private void bindEvents() {
        titleView.setText("客服中心");
        backView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        exchangeView.setOnClickListener(this);
        suggestionView.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the header, and parent.getAdapter() returns the list's
                // header-wrapping adapter, so the item at that position is the matching question.
                // Positions past its count are ignored.
                if (parent.getAdapter() == null) {
                    return;
                }
                if (position >= parent.getAdapter().getCount()) {
                    return;
                }
                EQuestion q = (EQuestion) parent.getAdapter().getItem(position);
                Bundle dt = new Bundle();
                // The question's URL and name go to the web page screen under PageUrl and
                // PageTitle.
                dt.putString("PageUrl", q.getQuestionUrl());
                dt.putString("PageTitle", q.getQuestionName());
                UIAccountServiceCenter.this.Redirect(UIWebPage.class, dt);
            }
        });
    }

    @Override
    public void onAsyncTaskStart(String tag, Object[] param) {
        super.onAsyncTaskStart(tag, param);
    }

    @Override
    public Object onAsyncTaskInBackground(String tag, Object[] param) {
        // The tag is not checked, so every task started here fetches the FAQ list.
        return ProductClient.getFaqs();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAsyncTaskEnd(String cmd, String tag, Object[] param, Object result) {
        // Only a non-null ArrayList reaches the adapter. Any other result leaves the list
        // unchanged.
        if (result != null && result instanceof ArrayList<?> && questionAdapter != null) {
            questionAdapter.setQuestions((ArrayList<EQuestion>) result);
        }
        super.onAsyncTaskEnd(cmd, tag, param, result);
    }

    @Override
    public void onAsyncTaskCancelled(String tag) {
        super.onAsyncTaskCancelled(tag);
    }

    @Override
    public void onAsyncTaskError(String command, String tag, Exception result) {
        super.onAsyncTaskError(command, tag, result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_service_phone:
                // Dialing starts only after the user confirms. An exception from startActivity,
                // such as no app able to dial, is swallowed.
                DialogManager.getInstance().showConfirmDialog(this, getString(R.string.dialog_tips), getString(R.string.dialog_tip_phone), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        try {
                            intent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:4000000000"));
                            startActivity(intent);
                        } catch (Exception ex) {
                        }
                    }
                });
                break;
            case R.id.account_service_exchange:
                if (Session.getInstance().hasUserId()) {
                    if (AppPrefs.isExchangeClauseAgreed(getApplicationContext())) {

                    }
                } else {
                    DialogManager.getInstance().showToast(getApplicationContext(), "请先登录");
                }
                break;
            case R.id.account_service_suggestion:
                // Feedback needs a user id in the session. Without one, a login-prompt toast is
                // shown instead.
                if (Session.getInstance().hasUserId()) {
                    Redirect(UIFeedback.class);
                } else {
                    DialogManager.getInstance().showToast(getApplicationContext(), "请先登录");
                }
                break;
            case R.id.imgview_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.account_service_ceneter);
        return 0;
    }

}
