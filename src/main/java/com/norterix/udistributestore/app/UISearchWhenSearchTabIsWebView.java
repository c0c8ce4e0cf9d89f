/*
 * Shows a search screen with an edit box, a search button and a list of up to ten saved keywords,
 * and hands any search to UISearchResult before finishing itself. The keyboard search action and
 * the button both go through submitSearch. A history row saves its keyword and goes through
 * openSearchResult instead. History is reloaded from AppPrefs on every resume and can be cleared
 * through the footer control below the list.
 */
package com.norterix.udistributestore.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.udistributestore.EWidget.EDeleteEditText;
import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.controls.CstTopBar;
import com.norterix.udistributestore.controls.MyGridView;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.utils.AppPrefs;
import com.norterix.udistributestore.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class UISearchWhenSearchTabIsWebView extends BaseUI implements
        OnClickListener {
    private EDeleteEditText searchEdit;
    private TextView searchButton;
    private ListView searchListView;
    private View historyText;
    private MyGridView hotGridView;
    private String[] hotWords;
    private HistoryAdapter historyAdapter;
    /**
     * Backing list for HistoryAdapter; loadHistory refills it, and row clicks index into it by
     * position.
     */
    private ArrayList<String> historyList = new ArrayList<String>();
    private TextView clearHistoryView;
    private ImageView backImage;
    private CstTopBar topBar;
    /**
     * Channel type read from the session when the screen is created.
     */
    private String cachedUserId;

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.search_when_web_view);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        initHistoryViews();
        cachedUserId = Session.getInstance().getChannelType();
    }

    private void bindViews() {

        backImage = (ImageView) findViewById(R.id.searchback_image);
        searchEdit = (EDeleteEditText) findViewById(R.id.edtText_searchbar);
        searchButton = (TextView) findViewById(R.id.txtSearch_searchbar);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // On the keyboard search action, the keyboard is hidden and submitSearch runs.
                // True is returned even if submitSearch rejects the input, so the action is
                // consumed either way.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(
                                    getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);

                    submitSearch();
                    result = true;
                }
                return result;
            }
        });

        backImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The button and the keyboard action share submitSearch, so validation and saving to
        // history are the same for both.
        searchButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitSearch();
            }
        });

    }

    private void submitSearch() {
        // Only the exact empty string is rejected; spaces alone pass and are sent untrimmed. An
        // accepted keyword is saved to history.
        if (searchEdit.getText() != null
                && !searchEdit.getText().toString().equals("")) {
            saveKeyword(searchEdit.getText().toString());
            // Starts the result screen with FLAG_ACTIVITY_NEW_TASK and then finishes this one, so
            // this screen is not left on the back stack.
            Intent intent = new Intent(mActivity, UISearchResult.class);
            intent.putExtra("CommodityName", searchEdit.getText().toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            showShortText("请输入您要搜索的内容");
        }

    }

    private void initHistoryViews() {
        KeyboardUtils.setupHideKeyboardOnTouch(findViewById(R.id.screen), this);
        searchListView = (ListView) findViewById(R.id.search_listview);
        hotGridView = (MyGridView) findViewById(R.id.search_hot_list);
        historyText = findViewById(R.id.search_history_text);
        // The clear control is a non-selectable footer of the history list, so it shows only while
        // the list is visible.
        View view = ViewGroup.inflate(getApplicationContext(), R.layout.search_del_history, null);
        clearHistoryView = (TextView) view.findViewById(R.id.tv_del_history);
        searchListView.addFooterView(view, null, false);
        // Routed through onClick, which matches the control by its resource id.
        clearHistoryView.setOnClickListener(this);

    }


    @Override
    protected void onResume() {
        super.onResume();
        if (hotWords != null) {
            if (!Session.getInstance().getChannelType().equals(cachedUserId)) {
                cachedUserId = Session.getInstance().getChannelType();
            }
        }

        // History is reloaded on every resume, which picks up keywords saved by other screens.
        loadHistory();


        // When the session holds the shared top bar, its search click handler is replaced with one
        // that does nothing.
        topBar = (CstTopBar) Session.getInstance().getAttribute("CstTopBar");
        if (topBar != null) {
            topBar.setSearchOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_del_history:
                clearHistory();
                break;
        }
    }


    /**
     * Redirect passes the keyword in the CommodityName extra that UISearchResult reads, and then
     * this screen finishes.
     */
    public void openSearchResult(String keywords) {
        Bundle b = new Bundle();
        b.putString("CommodityName", keywords);
        Redirect(UISearchResult.class, b);
        finish();
    }

    /**
     * Rebuilds historyList from AppPrefs, creating the adapter on the first non-empty load and
     * only notifying it afterwards. With no saved keywords, the title and list are made invisible,
     * which also hides the clear footer.
     */
    public void loadHistory() {
        historyList.clear();
        String[] savedKeywords = AppPrefs.getSearchHistory(getApplicationContext());

        if (savedKeywords.length > 0) {
            historyList.addAll(Arrays.asList(savedKeywords));
            if (historyList.size() > 0) {
                if (null == historyAdapter) {
                    historyAdapter = new HistoryAdapter(this);
                    searchListView.setAdapter(historyAdapter);
                } else {
                    historyAdapter.notifyDataSetChanged();
                }
                searchListView.setVisibility(View.VISIBLE);
                historyText.setVisibility(View.VISIBLE);
            } else {
                historyText.setVisibility(View.INVISIBLE);
                searchListView.setVisibility(View.INVISIBLE);
            }
        } else {
            historyText.setVisibility(View.INVISIBLE);
            searchListView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Delegates to AppPrefs; submitSearch and history row clicks call it before opening results.
     */
    public void saveKeyword(String keyword) {
        AppPrefs.addSearchHistory(getApplicationContext(), keyword);
    }

    /**
     * Clears stored history, empties the in-memory list and notifies the adapter so its count
     * drops to zero before the views are hidden.
     */
    public void clearHistory() {
        AppPrefs.clearSearchHistory(getApplicationContext(), true, null);
        historyList.clear();
        if (null != historyAdapter) {
            historyAdapter.notifyDataSetChanged();
        }
        searchListView.setVisibility(View.INVISIBLE);
        historyText.setVisibility(View.INVISIBLE);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class HistoryAdapter extends BaseAdapter {
        private Context context;

        public HistoryAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            // Caps the list at ten rows. For example, 14 saved keywords give 10 rows, at positions
            // 0 to 9.
            return historyList.size() <= 10 ? historyList.size() : 10;
        }

        public Object getItem(int position) {
            // Returns the position rather than the keyword; the click handler looks the keyword up
            // in historyList.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            HistoryHolder holder = null;

            // The holder and listeners are set only when a row is inflated, and recycled rows keep
            // them.
            if (convertView == null) {
                holder = new HistoryHolder();
                view = ViewGroup.inflate(context, R.layout.search_item, null);
                holder.icon = (ImageView) view
                        .findViewById(R.id.search_item_img);
                holder.title = (TextView) view
                        .findViewById(R.id.search_item_text);

                // The icon gets a click listener that does nothing, which makes it clickable on
                // its own, separate from the row's click.
                holder.icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position that getView stored under the text view's id key,
                        // then looks the keyword up at click time.
                        int i = ((Integer) v.getTag(R.id.search_item_text));
                        saveKeyword(historyList.get(i));// 添加至搜索历史
                        openSearchResult(historyList.get(i));
                    }
                });
                view.setTag(holder);
            } else {
                view = convertView;
            }
            holder = (HistoryHolder) view.getTag();
            // Re-tagged on every bind, because a recycled row may have held a different position
            // before.
            view.setTag(R.id.search_item_text, position);
            holder.icon.setTag(position);
            holder.title.setText(historyList.get(position));

            return view;
        }

        private class HistoryHolder {
            public TextView title;
            public ImageView icon;
        }

    }
}
