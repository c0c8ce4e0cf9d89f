/*
 * Shows the search landing screen, with a grid of hot keywords fetched in the background and a
 * list of up to ten saved keywords whose footer clears them. Hot words are requested on the first
 * resume and again whenever the session's channel type differs from the value cached at the last
 * fetch. History is reloaded from AppPrefs on every resume. Tapping a hot word or a history row
 * first saves the keyword to history and then opens UISearchResult through openSearchResult.
 */
package com.norterix.udistributestore.app;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.controls.CstTopBar;
import com.norterix.udistributestore.controls.MyGridView;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.AppPrefs;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class UISearch extends BaseUI implements OnClickListener {
    private ListView searchListView;
    private View historyText;
    private MyGridView hotGridView;
    private String[] hotWords;
    private HotWordAdapter hotWordAdapter;
    private HistoryAdapter historyAdapter;
    /**
     * Backing list for HistoryAdapter. loadHistory clears and refills it, and row clicks index
     * into it by position, so it must stay in step with the adapter.
     */
    private ArrayList<String> historyList = new ArrayList<>();
    private TextView clearHistoryView;
    private CstTopBar topBar;
    /**
     * Channel type seen at the last hot-word fetch. onResume compares the session's current value
     * against it to decide whether to fetch again.
     */
    private String cachedUserId;

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.search);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Caches the channel type after the views are bound. The first onResume still fetches,
        // because hotWords is still null at that point.
        cachedUserId = Session.getInstance().getChannelType();
    }

    private void initViews() {
        KeyboardUtils.setupHideKeyboardOnTouch(findViewById(R.id.screen), this);
        searchListView = (ListView) findViewById(R.id.search_listview);
        hotGridView = (MyGridView) findViewById(R.id.search_hot_list);
        historyText = findViewById(R.id.search_history_text);
        // The clear-history control lives in a list footer rather than in the main layout, so it
        // shows only while the history list is visible.
        View view = ViewGroup.inflate(getApplicationContext(), R.layout.search_del_history, null);
        clearHistoryView = (TextView) view.findViewById(R.id.tv_del_history);
        // Gives the footer control the fixed id 7999, which onClick switches on to route taps to
        // clearHistory.
        clearHistoryView.setId(7999);
        // The false argument makes the footer non-selectable, so it is not treated as a history
        // row.
        searchListView.addFooterView(view, null, false);
        clearHistoryView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // hotWords is null only before the first fetch completes, because onAsyncTaskEnd assigns
        // it even when the result is null.
        if (hotWords == null) {
            executeAsyncTask();
        } else if (!Session.getInstance().getChannelType().equals(cachedUserId)) {
            executeAsyncTask();
            cachedUserId = Session.getInstance().getChannelType();
        }
        loadHistory();

        // The shared top bar is read from a session attribute. When it is present, its search
        // click handler is replaced with one that does nothing.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case 7999:
                clearHistory();
                break;
        }
    }

    @Override
    public void onAsyncTaskStart(String taskName, Object[] args) {
        // Shows a blocking loading dialog for the hot-word fetch, which onAsyncTaskEnd dismisses.
        DialogManager.getInstance().showLoading(
            this, getString(R.string.dialog_loading));
    }

    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] args) {
        // onAsyncTaskEnd casts the result to String[], and a null result hides the hot-word
        // section.
        return ProductClient.getHotWords();
    }

    @Override
    public void onAsyncTaskEnd(String taskName, String tag, Object[] args, Object result) {
        DialogManager.getInstance().dismissLoading();
        try {
            if (null != result) {
                findViewById(R.id.search_hot_title).setVisibility(View.VISIBLE);

                // A result of another type throws ClassCastException here, which the catch below
                // shows as a toast.
                hotWords = (String[]) result;
                if (null != hotWords) {
                    // The adapter is created and bound to the grid only once. Later fetches swap
                    // its keywords array and call notify on the same adapter.
                    if (null == hotWordAdapter) {
                        hotWordAdapter = new HotWordAdapter(hotWords, getApplicationContext());
                        hotGridView.setAdapter(hotWordAdapter);
                    } else {
                        hotWordAdapter.keywords = hotWords;
                        hotWordAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // A null result hides the hot-word title and installs an empty array. The grid
                // then shows no cells, and hotWords stays non-null, so no refetch happens until
                // the channel type changes.
                findViewById(R.id.search_hot_title).setVisibility(View.GONE);
                hotWords = new String[0];
                if (null == hotWordAdapter) {
                    hotWordAdapter = new HotWordAdapter(hotWords, getApplicationContext());
                    hotGridView.setAdapter(hotWordAdapter);
                } else {
                    hotWordAdapter.keywords = hotWords;
                    hotWordAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception ex) {
            DialogManager.getInstance().showToast(
                this.getApplicationContext(), ex.getMessage());
        }
    }

    /**
     * 打开搜索结果显示页。
     *
     * @param keywords 关键字。
     * @param flg      作为 normal_flg 传给结果页。
     */
    public void openSearchResult(String keywords, boolean flg) {
        Bundle b = new Bundle();
        b.putString("CommodityName", keywords);
        b.putBoolean("normal_flg", flg);
        Redirect(UISearchResult.class, b);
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
     * Delegates to AppPrefs. Both the hot-word and the history click handlers call it before
     * opening results.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    class HotWordAdapter extends BaseAdapter {
        /**
         * Public so that onAsyncTaskEnd can replace the array before calling notifyDataSetChanged.
         */
        public String[] keywords;
        private Context context;

        public HotWordAdapter(String[] keywords, Context context) {
            this.context = context;
            this.keywords = keywords;
        }

        public int getCount() {
            return this.keywords.length;
        }

        public Object getItem(int position) {
            return keywords[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = null;
            View v = null;
            // The click listener is attached only when a cell is inflated. It reads the keyword
            // from the view's tag at click time, so a recycled cell opens whatever keyword it was
            // last bound to.
            if (convertView == null) {
                LayoutInflater mInflater = LayoutInflater.from(this.context);
                v = mInflater.inflate(R.layout.search_grid_item, parent, false);
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String keyword = (String) v.getTag();
                        saveKeyword(keyword);// 添加至搜索历史
                        openSearchResult(keyword, false);
                    }
                });
            } else {
                v = convertView;
            }
            // The inflated item view is used directly as a TextView, so the root of the item
            // layout must be one.
            tv = (TextView) v;
            // The label is trimmed for display, but the tag keeps the untrimmed keyword, and that
            // untrimmed value is what gets saved and searched.
            tv.setText(keywords[position].trim());
            tv.setTag(this.keywords[position]);

            return v;
        }
    }

    class HistoryAdapter extends BaseAdapter {
        private Context context;

        public HistoryAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            // Shows at most ten rows. For example, with 14 saved keywords this returns 10, and
            // only rows 0 to 9 are bound.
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

            if (convertView == null) {
                holder = new HistoryHolder();
                view = ViewGroup.inflate(context, R.layout.search_item, null);
                holder.icon = (ImageView) view.findViewById(R.id.search_item_img);
                holder.title = (TextView) view.findViewById(R.id.search_item_text);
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
                        // then looks the keyword up in historyList at click time.
                        int i = ((Integer) v.getTag(R.id.search_item_text));
                        saveKeyword(historyList.get(i));
                        openSearchResult(historyList.get(i), false);
                    }
                });
                // The holder goes in the plain tag and the position in a keyed tag, so both can
                // live on the same recycled view.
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
