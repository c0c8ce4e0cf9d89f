/*
 * Shows the user's message list in an activity. On creation it wires up the title bar and list
 * view, then starts the async task keyed "get_newmsglist", which fetches messages through
 * ProductClient in the background while a loading dialog is shown. When the task ends, the dialog
 * is dismissed and the list adapter is either created or refreshed with the result. The screen
 * then switches between the list and an empty-message hint based on the adapter's item count. The
 * back key and the back image both close the activity.
 */
package com.norterix.udistributestore.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.controls.MessageListAdapter;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.DialogManager;

import java.util.ArrayList;

public class UIMsgList extends BaseUI implements View.OnClickListener {
    private ListView listView;
    private MessageListAdapter adapter;
    private TextView titleView;
    private ImageView backButton, settingButton;
    private View emptyHintView;
    private View listPart;

    @Override
    protected int getLayoutResId() {
        // Sets the content view directly and returns 0 instead of a layout id.
        setContentView(R.layout.activity_msglist);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because the task callbacks use listView, listPart,
        // settingButton and emptyHintView.
        initViews();
        loadMessages();
    }

    /**
     * init views
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.txt_titmain);
        backButton = (ImageView) findViewById(R.id.imgview_back);
        settingButton = (ImageView) findViewById(R.id.imgview_set);
        titleView.setText(R.string.message);
        backButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.msglist_listview);

        emptyHintView = findViewById(R.id.nomsghint_part);
        listPart = findViewById(R.id.msglist_part);
    }

    /**
     * load messages
     */
    private void loadMessages() {
        // The string is the task key that onAsyncTaskInBackground matches to choose the fetch.
        executeAsyncTask("get_newmsglist");
    }

    @Override
    public void onAsyncTaskStart(String info, Object[] params) {
        DialogManager.getInstance().showLoading(this, getString(R.string.dialog_loading));
    }

    @Override
    public Object onAsyncTaskInBackground(String info, Object[] params) {
        // Any other key yields null, which onAsyncTaskEnd treats as no data.
        if (info.equals("get_newmsglist")) {
            return ProductClient.getMessageList();
        }
        return null;
    }

    @Override
    public void onAsyncTaskError(String info, String threadId, Exception error) {
        super.onAsyncTaskError(info, threadId, error);
        // Without this, the loading dialog opened in onAsyncTaskStart would stay on screen after a
        // failure.
        DialogManager.getInstance().dismissLoading();
    }

    @Override
    public void onAsyncTaskEnd(String info, String threadId, Object[] params,
                               Object result) {
        DialogManager.getInstance().dismissLoading();
        // Results from any other thread id are dropped once the dialog is closed.
        if (!threadId.equals("get_newmsglist")) {
            return;
        }
        // A null result keeps the current adapter contents, but the empty state is still
        // recomputed.
        if (result != null) {
            ArrayList messages = (ArrayList) result;
            // The first result creates and attaches the adapter. Later results reuse it, replacing
            // its messages and notifying the list so the rows redraw.
            if (adapter == null) {
                adapter = new MessageListAdapter(this, messages);
                listView.setAdapter(adapter);
            } else {
                adapter.setMessages(messages);
                adapter.notifyDataSetChanged();
            }
        }
        updateEmptyState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void updateEmptyState() {
        // Example: with no adapter attached yet, or with an adapter holding 0 messages, the list
        // and setting button are hidden and the hint is shown.
        if (listView == null || listView.getAdapter() == null || listView.getAdapter().getCount() == 0) {
            listPart.setVisibility(View.GONE);
            settingButton.setVisibility(View.GONE);
            emptyHintView.setVisibility(View.VISIBLE);
        } else {
            listPart.setVisibility(View.VISIBLE);
            settingButton.setVisibility(View.VISIBLE);
            emptyHintView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Returns false even when the back key finished the activity.
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgview_back: {
                this.finish();
            }
            break;
        }
    }
}
