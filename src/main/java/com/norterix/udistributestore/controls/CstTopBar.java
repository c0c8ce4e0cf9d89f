/*
 * A RelativeLayout top bar whose home page, search, cart and title sub-bars are switched by
 * setBarMode. After inflation it finds its children by id, fills a site label from the "Setting"
 * shared preferences, and passes clicks to listeners set by the host. The search bar trims the
 * keyword, records it in history and starts UISearchResult. In mode 1 the search image opens a
 * sort popup, and the choice updates the icon and sends a "change_sorttype" broadcast. Setters
 * that check for null views do nothing before onFinishInflate.
 */
package com.norterix.udistributestore.controls;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norterix.udistributestore.EWidget.EDeleteEditText;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UISearchResult;
import com.norterix.udistributestore.utils.AppPrefs;
import com.norterix.udistributestore.utils.DialogManager;

@SuppressLint("ClickableViewAccessibility")
public class CstTopBar extends RelativeLayout {

    /**
     * Called with 0 from clicks on the location label or location area, and with 1 from the edit
     * button.
     */
    public static interface CartTitleClickListener {
        void onTabSelected(int index);
    }

    private View homePageBar;

    private View cartBar;
    private View searchBar;
    private View actionBar;
    private ViewStub siteViewStub;
    private TextView siteTextView;
    private TextView titleText;
    private ImageView msgImage;
    private ImageView rightButton;
    private ImageView cartButton;
    private TextView cartNumText;

    private View accountSettingView;
    private View.OnClickListener searchClickListener;
    private View.OnClickListener siteClickListener;
    private View.OnClickListener msgClickListener;
    private TextView searchText;
    private ImageView searchImage;
    private EDeleteEditText searchEditText;
    private CartTitleClickListener cartTitleClickListener;

    private TextView editText;
    /**
     * Toggled by the edit button and overwritten by setEditButtonState. Here it only decides which
     * label the edit button shows next.
     */
    private boolean editing = false;
    private TextView cartLocationText;
    private View cartLocationView;
    private View midView;
    private SearchEditTextClickListener searchEditTextClickListener;

    /**
     * Fired by clicks on the search field while searchMode is 1, and by a touch-up on midView in
     * any mode.
     */
    public static interface SearchEditTextClickListener {
        void onSearchClick(View v);
    }

    public CstTopBar(Context context) {
        super(context);
    }

    public CstTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CstTopBar(Context context, AttributeSet attrs, String from, int def) {
        super(context, attrs);
    }

    public CstTopBar(Context context, String from, int def) {
        super(context);
    }

    public ImageView getImgRightBtn() {
        return this.rightButton;
    }

    public ImageView getImgCartBtn() {
        return cartButton;
    }

    public TextView getTxtCartNum() {
        return cartNumText;
    }

    public void setMsgOnClickListener(View.OnClickListener onClickListener) {
        // A listener passed before inflation, while msgImage is still null, is dropped rather than
        // kept for later.
        if (this.msgImage != null)
            this.msgClickListener = onClickListener;
    }

    public void setSearchOnClickListener(View.OnClickListener onClickListener) {
        this.searchClickListener = onClickListener;
    }

    public void setSiteOnClickListener(View.OnClickListener clickListener) {
        if (siteTextView != null) {
            siteTextView.setOnClickListener(clickListener);
            // Also stored so that a click on the cart location area can call it.
            siteClickListener = clickListener;
        }
    }

    public void setSite(String site) {
        if (siteTextView != null)
            siteTextView.setText(site);
    }

    public String getSite() {
        if (siteTextView != null)
            return siteTextView.getText().toString();
        // Returns null until inflation has set siteTextView.
        return null;
    }

    public void setRightButton(View.OnClickListener onClickListener) {
        if (rightButton != null)
            rightButton.setOnClickListener(onClickListener);
    }

    public void setRightCartButton(View.OnClickListener onClickListener) {
        if (cartButton != null)
            cartButton.setOnClickListener(onClickListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initViews has to run first, because initSite inflates the siteViewStub field that
        // initViews finds.
        initViews();
        initSite(null, 1);

    }

    private void initSite(String siteText, int from) {
        switch (from) {
            case 1:
                // A ViewStub can be inflated only once. Afterwards siteTextView points at the
                // stub's label instead of the cart location label set in initViews. setSite,
                // getSite and setSiteOnClickListener then act on this label.
                siteViewStub.inflate();
                siteTextView = (TextView) findViewById(R.id.txtSite_top_bar);
                SharedPreferences sharedPreferences = getContext().getSharedPreferences("Setting", Context.MODE_PRIVATE);
                // If the "city" key is missing, the label is set to an empty string.
                String sitesoo = sharedPreferences.getString("city", "");
                siteTextView.setText(sitesoo);
                break;

        }
    }

    /**
     * Read by the search field's click listener, which acts only when this is 1. Modes 3 and 4
     * both store 3.
     */
    private int searchMode;

    /**
     * 设置顶部栏模式
     */
    public void setBarMode(int postion) {
        // Each case shows one sub-bar and hides the others. Values outside 0 to 4 change nothing.
        switch (postion) {
            case 0:
                cartBar.setVisibility(View.INVISIBLE);
                actionBar.setVisibility(View.INVISIBLE);
                searchBar.setVisibility(View.INVISIBLE);
                homePageBar.setVisibility(View.VISIBLE);
                searchMode = 0;
                break;
            case 1:// search mode
                homePageBar.setVisibility(View.INVISIBLE);
                cartBar.setVisibility(View.INVISIBLE);
                actionBar.setVisibility(View.INVISIBLE);
                searchBar.setVisibility(View.VISIBLE);
                // The cursor stays hidden until the user touches the field, and the touch listener
                // below makes it visible.
                searchEditText.setCursorVisible(false);
                searchMode = 1;
                updateSearchMode(searchMode);
                // Points sortIcon at searchImage. Until mode 1 has been set once, sortIcon is
                // null, so toggleSortPopup and setSortType do nothing.
                refreshSortIcon();
                break;
            case 2:// search mode 2
                homePageBar.setVisibility(View.INVISIBLE);
                cartBar.setVisibility(View.INVISIBLE);
                actionBar.setVisibility(View.INVISIBLE);
                searchBar.setVisibility(View.VISIBLE);
                searchEditText.setCursorVisible(false);
                searchMode = 2;
                updateSearchMode(searchMode);
                break;
            case 3:// cart mode
                homePageBar.setVisibility(View.INVISIBLE);
                cartBar.setVisibility(View.VISIBLE);
                searchBar.setVisibility(View.INVISIBLE);
                actionBar.setVisibility(View.INVISIBLE);
                searchMode = 3;
                break;
            case 4://user setting mode
                homePageBar.setVisibility(View.INVISIBLE);
                cartBar.setVisibility(View.INVISIBLE);
                searchBar.setVisibility(View.INVISIBLE);
                actionBar.setVisibility(View.VISIBLE);
                accountSettingView.setVisibility(View.VISIBLE);
                titleText.setText("我的");
                searchMode = 3;
                break;
        }
    }

    public void setAccountSettingOnClick(View.OnClickListener settingClick) {
        if (accountSettingView != null)
            accountSettingView.setOnClickListener(settingClick);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        siteViewStub = (ViewStub) this.findViewById(R.id.vsSite_top_bar);
        actionBar = this.findViewById(R.id.actionbar);
        // This id comes from the R class of com.yglibary, not from the app's own R.
        searchBar = this.findViewById(com.yglibary.R.id.search_bar);
        searchEditText = (EDeleteEditText) this.findViewById(R.id.edtText_searchbar);
        searchText = (TextView) this.findViewById(R.id.txtSearch_searchbar);
        searchImage = (ImageView) this.findViewById(R.id.imgSearch_searchbar);

        accountSettingView = actionBar.findViewById(R.id.imgview_set);
        titleText = (TextView) actionBar.findViewById(R.id.txt_titmain);
        actionBar.setVisibility(View.INVISIBLE);
        searchBar.setVisibility(View.INVISIBLE);

        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == searchMode && searchEditTextClickListener != null)
                    searchEditTextClickListener.onSearchClick(v);

            }
        });
        // v is the view found by R.id.edtText_searchbar, so its id always matches and each touch
        // makes the cursor visible. Returning false lets the field's normal focus and click
        // handling go on.
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (R.id.edtText_searchbar != v.getId()) {
                    searchEditText.setCursorVisible(false);
                    searchEditText.clearFocus();
                } else {
                    searchEditText.setCursorVisible(true);
                }

                return false;
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard's search action reuses the search button's click handler, so
                    // both paths run the same keyword check.
                    searchText.performClick();
                }
                return false;
            }
        });
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSortPopup();
            }
        });
        searchText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String searchkey = searchEditText.getText().toString().trim();
                // The keyword is trimmed first, so a whitespace-only entry is treated as empty and
                // shows the prompt instead.
                if (!TextUtils.isEmpty(searchkey)) {
                    recordSearchKeyword(searchkey);
                    Intent searchintent = new Intent(v.getContext(), UISearchResult.class);
                    searchintent.putExtra("CommodityName", searchkey);
                    // FLAG_ACTIVITY_NEW_TASK lets the activity start from the view's context even
                    // when that context is not an Activity.
                    searchintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(searchintent);
                } else {
                    DialogManager.getInstance().showMessage(getContext(), "请输入商品名称");
                }
            }
        });

        homePageBar = this.findViewById(R.id.homepage_topbar);
        // This first binding of siteTextView to the cart location label is replaced later by
        // initSite, but the click listener set here stays on the cart location label.
        siteTextView = (TextView) this.findViewById(R.id.cart_bar_location_tv);
        msgImage = (ImageView) this.findViewById(R.id.msg_iv);
        siteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cartTitleClickListener != null) {
                    cartTitleClickListener.onTabSelected(0);
                }
            }
        });
        msgImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a listener the click is ignored. With one, the icon is switched to
                // R.drawable.news before the listener runs.
                if (msgClickListener != null) {
                    msgImage.setImageResource(R.drawable.news);
                    msgClickListener.onClick(v);
                }
            }
        });

        cartBar = this.findViewById(R.id.cart_bar);
        cartBar.setVisibility(View.INVISIBLE);
        editText = (TextView) this.findViewById(R.id.cart_bar_edi_tv);
        editText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is notified before editing and the label flip, so during the
                // callback they still show the previous state.
                if (cartTitleClickListener != null) {
                    cartTitleClickListener.onTabSelected(1);
                }
                if (editing) {
                    editing = false;
                    editText.setText("编辑");
                } else {
                    editing = true;
                    editText.setText("完成");
                }

            }
        });
        // This is the same view id that siteTextView was first bound to above.
        cartLocationText = (TextView) this.findViewById(R.id.cart_bar_location_tv);
        cartLocationView = this.findViewById(R.id.cart_bar_location);
        cartLocationView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // siteClickListener is also called here when one has been set.
                if (cartTitleClickListener != null) {
                    cartTitleClickListener.onTabSelected(0);
                    if (siteClickListener != null)
                        siteClickListener.onClick(v);
                }
            }
        });

        midView = this.findViewById(R.id.mid_iv);
        midView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // midView reports only the up, whatever the searchMode. Returning false leaves the
                // event to the view's own handling.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (searchEditTextClickListener != null)
                        searchEditTextClickListener.onSearchClick(v);
                }
                return false;
            }
        });
    }

    /**
     * 更新本地搜索记忆
     */
    public void recordSearchKeyword(String keyword) {
        AppPrefs.addSearchHistory(getContext(), keyword);
    }

    public void setOnSearchEditTextClickListener(SearchEditTextClickListener searchEditTextClickListener) {
        this.searchEditTextClickListener = searchEditTextClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @TargetApi(16)
    private void updateSearchMode(int mode) {
        if (1 == mode) {
            searchImage.setVisibility(View.VISIBLE);
            searchText.setVisibility(View.GONE);
            searchEditText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                    R.drawable.search_unfocused), null, null, null);
            searchEditText.setText("");
        } else if (2 == mode) {
            searchImage.setVisibility(View.GONE);
            searchText.setVisibility(View.VISIBLE);
            searchEditText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                    R.drawable.search_v3_icon), null, null, null);
            // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                searchText.setBackground(null);
            } else {
                searchText.setBackgroundDrawable(null);
            }
            searchText.setText("搜索");
        }
    }

    private PopupWindow sortPopupWindow;
    private ImageView sortIcon;
    /**
     * sortNames, sortTypes and sortIcons are parallel arrays indexed by sortIndex. They must keep
     * the same length and order.
     */
    private String[] sortNames = new String[]{"综合排序", "销量最多", "价格由低到高", "价格由高到低"};

    private int[] sortTypes = new int[]{1, 5, 2, 3};

    private int[] sortIcons = new int[]{R.drawable.order_zonghe, R.drawable.order_xiaoliang, R.drawable.order_jiage_up
            , R.drawable.order_jiage_down};

    /**
     * Index into the three sort arrays. It starts at the first entry.
     */
    private int sortIndex = 0;

    private void refreshSortIcon() {
        sortIcon = searchImage;
        sortIcon.setImageResource(sortIcons[sortIndex]);
    }

    private void toggleSortPopup() {
        if (sortIcon != null) {
            // A showing popup is dismissed and discarded. Otherwise a new popup is inflated and
            // built on every open.
            if (sortPopupWindow != null && sortPopupWindow.isShowing()) {
                sortPopupWindow.dismiss();
                sortPopupWindow = null;
            } else {
                View menuView = View.inflate(getContext(), R.layout.search_popupwindow, null);
                ListView listView = (ListView) menuView.findViewById(R.id.sortmenu_listview);
                sortPopupWindow = new PopupWindow(menuView, WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT, true);
                // Together with setOutsideTouchable(true), a non-null background lets a touch
                // outside the popup dismiss it.
                sortPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                sortPopupWindow.setOutsideTouchable(true);
                sortPopupWindow.showAsDropDown(sortIcon);
                sortPopupWindow.showAtLocation((View) findViewById(com.yglibary.R.id.search_bar), Gravity.CENTER, 0, 0);
                sortPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                listView.setAdapter(new SortMenuAdapter(sortNames, getContext(), sortIndex));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // sendSortChange has to run first, because it compares position with the
                        // old sortIndex. For example, with index 0 and position 2, it sets index 2
                        // and broadcasts type 2. setSortType(2) then finds index 2 again and sets
                        // the icon. In the reverse order the index would already match and nothing
                        // would be broadcast.
                        sendSortChange(position);
                        setSortType(sortTypes[position]);
                        if (sortPopupWindow.isShowing()) {
                            sortPopupWindow.dismiss();
                        }
                        sortPopupWindow = null;
                    }
                });
            }
        }
    }

    /**
     * A linear scan that returns the last matching index, or 0 when the type is not in sortTypes.
     * For example, type 4 falls back to index 0.
     */
    private int indexOfSortType(int sorttype) {
        int index = 0;
        for (int i = 0, len = sortTypes.length; i < len; i++) {
            if (sortTypes[i] == sorttype) {
                index = i;
            }
        }
        return index;
    }

    /**
     * 直接设置排序类型
     */
    public void setSortType(int sorttype) {
        // Ignored while sortIcon is null, so sortIndex stays unchanged before mode 1.
        if (sortIcon != null) {
            sortIndex = indexOfSortType(sorttype);
            sortIcon.setImageResource(sortIcons[sortIndex]);
        }
    }

    /**
     * 发送排序类型改变
     */
    private void sendSortChange(int index) {
        // Choosing the sort that is already selected sends no broadcast.
        if (index != sortIndex) {
            sortIndex = index;
            Intent intent = new Intent("change_sorttype");
            intent.putExtra("sorttype", sortTypes[sortIndex]);
            getContext().sendBroadcast(intent);
        }
    }

    public void setOnCartTitleClickListener(CartTitleClickListener cartTitleClickListener) {
        this.cartTitleClickListener = cartTitleClickListener;
    }

    /**
     * Sets the label and the flag without notifying cartTitleClickListener.
     */
    public void setEditButtonState(String editBtnName, boolean editing) {
        if (editText != null)
            editText.setText(editBtnName);
        this.editing = editing;
    }

    public void setCartLoactionText(String location) {
        if (cartLocationText != null)
            cartLocationText.setText(location);
    }

    public void setEditBtnVisibility(boolean show) {
        if (editText != null)
            editText.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
}
