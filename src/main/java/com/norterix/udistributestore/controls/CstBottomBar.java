/*
 * Builds a five-tab bottom navigation bar whose look can be replaced by icons fetched from the
 * server. On inflation it starts the icon fetch and binds the tab views. It tags each icon with a
 * gray and a highlighted local drawable, then loads the cart cache. A click only reports the tab
 * index to the listener; the highlight moves through selectTab or setSelectIndexStatePro. Those
 * use the local drawables until the fetch returns exactly five icons, and the server URLs and text
 * colours after that. selectedIndex is the state shared by both paths, and it records which tab is
 * highlighted.
 */
package com.norterix.udistributestore.controls;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yglibary.task.AsyncTaskCallback;
import com.yglibary.task.AsyncTaskManager;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.compat.CompatUtils;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.BottomIcons;
import com.norterix.udistributestore.entity.model.Icon;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.CartManager;

/**
 * Serves as the click listener for the five tab layouts and as the callback for its own icon-fetch
 * task.
 */
public class CstBottomBar extends LinearLayout implements OnClickListener, AsyncTaskCallback {

    /**
     * Must be set before any click or selectTab call, since both dereference it without a null
     * check.
     */
    private OnButtonClickListener onButtonClickListener;
    private SimpleDraweeView homeIcon;
    private SimpleDraweeView categoryIcon;
    private SimpleDraweeView searchIcon;
    private SimpleDraweeView cartIcon;
    private SimpleDraweeView accountIcon;
    private View cartIconView;
    /**
     * Created lazily by getTaskManager and reused for every fetch.
     */
    private AsyncTaskManager taskManager;
    /**
     * Server response. It is read by loadTabIcons and updateSelectedTab only after iconsLoaded is
     * true, and they rely on it holding exactly five icons.
     */
    private BottomIcons bottomIcons;
    private TextView homeLabel;
    private TextView categoryLabel;
    private TextView searchLabel;
    private TextView cartLabel;
    private TextView accountLabel;
    private LinearLayout homeTab;
    private LinearLayout categoryTab;
    private LinearLayout searchTab;
    private LinearLayout cartTab;
    private LinearLayout accountTab;
    /**
     * Position 0 to 4 of the highlighted tab, shared by the local-drawable and server-icon paths;
     * it starts at the home tab.
     */
    private int selectedIndex = 0;
    /**
     * Set only when the fetch returns exactly five icons and never cleared. After that, selection
     * changes use server URLs instead of local drawables.
     */
    private boolean iconsLoaded = false;
    /**
     * Both colours are overwritten by applyTextColours once server icons arrive.
     */
    private int defaultTextColor = Color.argb(255, 82, 89, 100);//颜色
    private int selectedTextColor = Color.argb(255, 105, 201, 209);//颜色

    public CstBottomBar(Context context) {
        super(context);
    }

    public CstBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The fetch is started before initViews. Its completion callback dereferences the views
        // and drawable tags bound there, so it must not be delivered before initViews returns.
        loadBottomIcons();
        initViews();
        applyConfig(CartManager.getInstance().getTotalQuantityText());
    }

    public int getCurrentSelectedIndex() {
        return this.selectedIndex;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public void applyConfig(String text) {
    }

    /**
     * Moves the highlight first, then notifies the listener with the same index; onClick only
     * notifies.
     */
    public void selectTab(int i) {
        setSelectIndexStatePro(i);
        onButtonClickListener.onTabSelected(i);
    }

    /**
     * Before server icons load, this uses the local drawables tagged in initViews; afterwards it
     * uses the server URLs.
     */
    public void setSelectIndexStatePro(int _index) {
        if (iconsLoaded) {
            updateSelectedTab(_index);
        } else {
            setSelectIndexState(_index);
        }

    }

    /**
     * Restores one tab's gray drawable, stored under KEY_BACKGROUND_NM, and its default text
     * colour. The tag is unboxed from the Integer set in initViews, and an index outside 0 to 4
     * changes nothing.
     */
    private void setTabInactive(int i) {
        switch (i) {
            case 0:
                homeIcon.setImageResource((int) homeIcon.getTag(R.id.KEY_BACKGROUND_NM));
                homeLabel.setTextColor(defaultTextColor);
                break;
            case 1:
                categoryIcon.setImageResource((int) categoryIcon.getTag(R.id.KEY_BACKGROUND_NM));
                categoryLabel.setTextColor(defaultTextColor);
                break;
            case 2:
                searchIcon.setImageResource((int) searchIcon.getTag(R.id.KEY_BACKGROUND_NM));
                searchLabel.setTextColor(defaultTextColor);
                break;
            case 3:
                cartIcon.setImageResource((int) cartIcon.getTag(R.id.KEY_BACKGROUND_NM));
                cartLabel.setTextColor(defaultTextColor);
                break;
            case 4:
                accountIcon.setImageResource((int) accountIcon.getTag(R.id.KEY_BACKGROUND_NM));
                accountLabel.setTextColor(defaultTextColor);
                break;
        }
    }

    /**
     * Mirrors setTabInactive, using the highlighted drawable under KEY_BACKGROUND_DW and the
     * selected colour.
     */
    private void setTabActive(int i) {
        switch (i) {
            case 0:
                homeIcon.setImageResource((int) homeIcon.getTag(R.id.KEY_BACKGROUND_DW));
                homeLabel.setTextColor(selectedTextColor);
                break;
            case 1:
                categoryIcon.setImageResource((int) categoryIcon.getTag(R.id.KEY_BACKGROUND_DW));
                categoryLabel.setTextColor(selectedTextColor);
                break;
            case 2:
                searchIcon.setImageResource((int) searchIcon.getTag(R.id.KEY_BACKGROUND_DW));
                searchLabel.setTextColor(selectedTextColor);
                break;
            case 3:
                cartIcon.setImageResource((int) cartIcon.getTag(R.id.KEY_BACKGROUND_DW));
                cartLabel.setTextColor(selectedTextColor);
                break;
            case 4:
                accountIcon.setImageResource((int) accountIcon.getTag(R.id.KEY_BACKGROUND_DW));
                accountLabel.setTextColor(selectedTextColor);
                break;
        }
    }

    /**
     * Un-highlights the recorded tab, highlights the new one, then records it. Example:
     * selectedIndex 1 and _index 3 turn the category tab gray, highlight the cart tab and store 3.
     * With equal indices, the second step re-highlights the tab the first step just grayed, so
     * passing selectedIndex repaints the current selection.
     */
    private void setSelectIndexState(final int _index) {
        // 取消选择原选择的项
        switch (this.selectedIndex) {
            case 0:
                homeIcon.setImageResource((int) homeIcon.getTag(R.id.KEY_BACKGROUND_NM));
                homeLabel.setTextColor(defaultTextColor);
                break;
            case 1:
                categoryIcon.setImageResource((int) categoryIcon.getTag(R.id.KEY_BACKGROUND_NM));
                categoryLabel.setTextColor(defaultTextColor);
                break;
            case 2:
                searchIcon.setImageResource((int) searchIcon.getTag(R.id.KEY_BACKGROUND_NM));
                searchLabel.setTextColor(defaultTextColor);
                break;
            case 3:
                cartIcon.setImageResource((int) cartIcon.getTag(R.id.KEY_BACKGROUND_NM));
                cartLabel.setTextColor(defaultTextColor);
                break;
            case 4:
                accountIcon.setImageResource((int) accountIcon.getTag(R.id.KEY_BACKGROUND_NM));
                accountLabel.setTextColor(defaultTextColor);
                break;
        }
        switch (_index) {
            case 0:
                homeIcon.setImageResource((int) homeIcon.getTag(R.id.KEY_BACKGROUND_DW));
                homeLabel.setTextColor(selectedTextColor);
                break;
            case 1:
                categoryIcon.setImageResource((int) categoryIcon.getTag(R.id.KEY_BACKGROUND_DW));
                categoryLabel.setTextColor(selectedTextColor);
                break;
            case 2:
                searchIcon.setImageResource((int) searchIcon.getTag(R.id.KEY_BACKGROUND_DW));
                searchLabel.setTextColor(selectedTextColor);
                break;
            case 3:
                cartIcon.setImageResource((int) cartIcon.getTag(R.id.KEY_BACKGROUND_DW));
                cartLabel.setTextColor(selectedTextColor);
                break;
            case 4:
                accountIcon.setImageResource((int) accountIcon.getTag(R.id.KEY_BACKGROUND_DW));
                accountLabel.setTextColor(selectedTextColor);
                break;
        }
        // Stored even for an index outside 0 to 4; in that case the old tab is grayed and no tab
        // ends up highlighted.
        this.selectedIndex = _index;
    }

    /**
     * Binds labels, tab layouts and icons by id. Each tab layout gets its 0 to 4 position under
     * KEY_INDEX for onClick. Each icon gets its gray and highlighted drawable resource ids under
     * KEY_BACKGROUND_NM and KEY_BACKGROUND_DW for the local-drawable path.
     */
    private void initViews() {
        this.homeLabel = (TextView) findViewById(R.id.bottom_bar_tv1);
        this.categoryLabel = (TextView) findViewById(R.id.bottom_bar_tv2);
        this.searchLabel = (TextView) findViewById(R.id.bottom_bar_tv3);
        this.cartLabel = (TextView) findViewById(R.id.bottom_bar_tv4);
        this.accountLabel = (TextView) findViewById(R.id.bottom_bar_tv5);

        this.homeTab = (LinearLayout) findViewById(R.id.bottom_bar_linear1);
        this.categoryTab = (LinearLayout) findViewById(R.id.bottom_bar_linear2);
        this.searchTab = (LinearLayout) findViewById(R.id.bottom_bar_linear3);
        this.cartTab = (LinearLayout) findViewById(R.id.bottom_bar_linear4);
        this.accountTab = (LinearLayout) findViewById(R.id.bottom_bar_linear5);

        this.homeIcon = (SimpleDraweeView) findViewById(R.id.img1Home_bottom_bar);
        this.homeTab.setOnClickListener(this);
        this.homeTab.setTag(R.id.KEY_INDEX, 0);
        this.homeIcon.setTag(R.id.KEY_BACKGROUND_NM, R.drawable.v4_home_gray);
        this.homeIcon.setTag(R.id.KEY_BACKGROUND_DW, R.drawable.v4_home);

        this.categoryIcon = (SimpleDraweeView) findViewById(R.id.img2Category_bottom_bar);
        this.categoryTab.setOnClickListener(this);
        this.categoryTab.setTag(R.id.KEY_INDEX, 1);
        this.categoryIcon.setTag(R.id.KEY_BACKGROUND_NM, R.drawable.v4_cate_gray);
        this.categoryIcon.setTag(R.id.KEY_BACKGROUND_DW, R.drawable.v4_cate);

        this.searchIcon = (SimpleDraweeView) findViewById(R.id.img4Search_bottom_bar);
        this.searchTab.setOnClickListener(this);
        this.searchTab.setTag(R.id.KEY_INDEX, 2);
        this.searchIcon.setTag(R.id.KEY_BACKGROUND_NM, R.drawable.v4_search_gray);
        this.searchIcon.setTag(R.id.KEY_BACKGROUND_DW, R.drawable.v4_search);

        // The cart icon is looked up by a different id from cartIconView, and its drawables come
        // from the commodity set rather than the v4 set.
        this.cartIcon = (SimpleDraweeView) findViewById(R.id.imageivew_cart);
        this.cartIconView = findViewById(R.id.img5Cart_bottom_bar);
        this.cartTab.setOnClickListener(this);
        this.cartTab.setTag(R.id.KEY_INDEX, 3);
        int default_cart_background_nm = R.drawable.ic_homecommodity;
        int default_cart_background_dw = R.drawable.ic_homecommodity_s;
        this.cartIcon.setTag(R.id.KEY_BACKGROUND_NM, default_cart_background_nm);
        this.cartIcon.setTag(R.id.KEY_BACKGROUND_DW, default_cart_background_dw);

        this.accountIcon = (SimpleDraweeView) findViewById(R.id.img6Account_bottom_bar);
        this.accountTab.setOnClickListener(this);
        this.accountTab.setTag(R.id.KEY_INDEX, 4);
        this.accountIcon.setTag(R.id.KEY_BACKGROUND_NM, R.drawable.v4_usercenter_gray);
        this.accountIcon.setTag(R.id.KEY_BACKGROUND_DW, R.drawable.v4_usercenter);

        // Fills the cart manager from its cache before the quantity text is read on the next line.
        CartManager.getInstance().loadCommoditiesFromCache();
        applyConfig(CartManager.getInstance().getTotalQuantityText());
    }

    @Override
    public void onClick(View view) {
        // The tag is the Integer set in initViews, read back through its string form. Only the
        // five tab layouts have this listener, so every click carries such a tag.
        int index = Integer.valueOf(view.getTag(R.id.KEY_INDEX).toString());
        // 0 home, 1 category, 2 search, 3 cart, 4 account
        switch (index) {
            case 0:
                this.onButtonClickListener.onTabSelected(0);
                break;
            case 1:
                this.onButtonClickListener.onTabSelected(1);
                break;
            case 2:
                this.onButtonClickListener.onTabSelected(2);
                break;
            case 3:
                this.onButtonClickListener.onTabSelected(3);
                break;
            case 4:
                this.onButtonClickListener.onTabSelected(4);
                break;
        }
    }

    /**
     * Creates one manager bound to this bar as its callback on first use and returns that same
     * instance afterwards.
     */
    public AsyncTaskManager getTaskManager() {
        if (this.taskManager == null) {
            this.taskManager = new AsyncTaskManager(this);
        }
        return this.taskManager;
    }

    // 用服务端下发的图标刷新底部各项
    private void loadTabIcons() {
        // The first pass paints all five tabs as unselected. A non-empty active URL means the tab
        // uses server images, so its inactive URL and the default colour are applied; otherwise
        // the local gray drawable is used. Positions 0 to 4 are read directly, which is why
        // onAsyncTaskEnd calls this only with exactly five icons.
        for (int i = 0; i < 5; i++) {
            switch (i) {
                case 0:

                    if (!bottomIcons.getIcons().get(0).getActiveIconUrl().equals("")) {
                        this.homeIcon.setImageURI(Uri.parse(bottomIcons.getIcons().get(0)
                                .getUnActiveIconUrl()));
                        homeLabel.setTextColor(defaultTextColor);
                        // A missing or empty name hides the label and makes the icon a square as
                        // tall as the tab. It uses the tab's current height, so the result depends
                        // on the tab having been laid out.
                        if (bottomIcons.getIcons().get(i).getIconName() == null
                                || bottomIcons.getIcons().get(i).getIconName().equals("")) {
                            homeLabel.setVisibility(View.GONE);
                            ViewGroup.LayoutParams para = homeIcon.getLayoutParams();
                            para.height = homeTab.getHeight();
                            para.width = homeTab.getHeight();
                            homeIcon.setLayoutParams(para);

                        } else {
                            homeLabel.setText(bottomIcons.getIcons().get(i).getIconName());

                        }

                    } else {
                        setTabInactive(i);
                    }
                    break;
                case 1:

                    if (!bottomIcons.getIcons().get(1).getActiveIconUrl().equals("")) {
                        this.categoryIcon.setImageURI(Uri.parse(bottomIcons.getIcons().get(1)
                                .getUnActiveIconUrl()));
                        categoryLabel.setTextColor(defaultTextColor);
                        if (bottomIcons.getIcons().get(i).getIconName() == null
                                || bottomIcons.getIcons().get(i).getIconName().equals("")) {
                            categoryLabel.setVisibility(View.GONE);
                            ViewGroup.LayoutParams para = categoryIcon.getLayoutParams();
                            para.height = categoryTab.getHeight();
                            para.width = categoryTab.getHeight();
                            categoryIcon.setLayoutParams(para);
                        } else {
                            categoryLabel.setText(bottomIcons.getIcons().get(i).getIconName());
                        }
                    } else {
                        setTabInactive(i);
                    }
                    break;
                case 2:
                    // The search entry also carries a web page URL, which is stored in the session
                    // whenever it is non-empty, whether or not server images are used.
                    if (!bottomIcons.getIcons().get(i).getWebPageUrl().equals("")) {
                        Session.getInstance().setAddress(bottomIcons.getIcons().get(i).getWebPageUrl());
                    }
                    if (!bottomIcons.getIcons().get(2).getActiveIconUrl().equals("")) {
                        searchLabel.setTextColor(defaultTextColor);
                        this.searchIcon.setImageURI(Uri.parse(bottomIcons.getIcons().get(2)
                                .getUnActiveIconUrl()));
                        if (bottomIcons.getIcons().get(i).getIconName() == null
                                || bottomIcons.getIcons().get(i).getIconName().equals("")) {
                            searchLabel.setVisibility(View.GONE);
                            ViewGroup.LayoutParams para = searchIcon.getLayoutParams();
                            para.height = searchTab.getHeight();
                            para.width = searchTab.getHeight();
                            searchIcon.setLayoutParams(para);
                        } else {
                            searchLabel.setText(bottomIcons.getIcons().get(i).getIconName());
                        }
                    } else {
                        setTabInactive(i);
                    }
                    break;
                case 3:
                    if (!bottomIcons.getIcons().get(3).getActiveIconUrl().equals("")) {
                        cartLabel.setTextColor(defaultTextColor);
                        this.cartIcon.setImageURI(Uri.parse(bottomIcons.getIcons().get(3)
                                .getUnActiveIconUrl()));
                        if (bottomIcons.getIcons().get(i).getIconName() == null
                                || bottomIcons.getIcons().get(i).getIconName().equals("")) {
                            cartLabel.setVisibility(View.GONE);
                            ViewGroup.LayoutParams para = cartIcon.getLayoutParams();
                            para.height = cartTab.getHeight();
                            para.width = cartTab.getHeight();
                            cartIcon.setLayoutParams(para);
                        } else {
                            cartLabel.setText(bottomIcons.getIcons().get(i).getIconName());
                        }
                    } else {
                        setTabInactive(i);
                    }
                    break;
                case 4:
                    if (!bottomIcons.getIcons().get(4).getActiveIconUrl().equals("")) {
                        this.accountIcon.setImageURI(Uri.parse(bottomIcons.getIcons().get(4)
                                .getUnActiveIconUrl()));
                        accountLabel.setTextColor(defaultTextColor);
                        if (bottomIcons.getIcons().get(i).getIconName() == null
                                || bottomIcons.getIcons().get(i).getIconName().equals("")) {
                            accountLabel.setVisibility(View.GONE);
                            ViewGroup.LayoutParams para = accountIcon.getLayoutParams();
                            para.height = accountTab.getHeight();
                            para.width = accountTab.getHeight();
                            accountIcon.setLayoutParams(para);
                        } else {
                            accountLabel.setText(bottomIcons.getIcons().get(i).getIconName());
                        }
                    } else {
                        setTabInactive(i);
                    }
                    break;
            }
        }

        // The second pass highlights the recorded selection with its active URL and the selected
        // colour, overriding what the first pass set for that tab. The search case repeats the
        // label and sizing rules.
        switch (this.selectedIndex) {
            case 0:
                if (!bottomIcons.getIcons().get(0).getActiveIconUrl().equals("")) {
                    this.homeIcon.setImageURI(Uri.parse(bottomIcons.getIcons().get(0)
                            .getActiveIconUrl()));
                    homeLabel.setTextColor(selectedTextColor);
                } else {
                    setTabInactive(this.selectedIndex);
                }
                break;
            case 1:
                if (!bottomIcons.getIcons().get(1).getActiveIconUrl().equals("")) {
                    this.categoryIcon.setImageURI(Uri.parse(bottomIcons.getIcons().get(1)
                            .getActiveIconUrl()));
                    categoryLabel.setTextColor(selectedTextColor);
                } else {
                    setTabInactive(this.selectedIndex);
                }
                break;
            case 2:
                if (!bottomIcons.getIcons().get(2).getActiveIconUrl().equals("")) {
                    this.searchIcon.setImageURI(Uri.parse(bottomIcons.getIcons().get(2)
                            .getActiveIconUrl()));
                    searchLabel.setTextColor(selectedTextColor);
                    if (bottomIcons.getIcons().get(2).getIconName() == null
                            || bottomIcons.getIcons().get(2).getIconName().equals("")) {
                        searchLabel.setVisibility(View.GONE);
                        ViewGroup.LayoutParams para = searchIcon.getLayoutParams();
                        para.height = searchTab.getHeight();
                        para.width = searchTab.getHeight();
                        searchIcon.setLayoutParams(para);
                    } else {
                        searchLabel.setText(bottomIcons.getIcons().get(2).getIconName());
                    }
                } else {
                    setTabInactive(this.selectedIndex);
                }
                break;
            case 3:
                if (!bottomIcons.getIcons().get(3).getActiveIconUrl().equals("")) {
                    this.cartIcon.setImageURI(Uri.parse(bottomIcons.getIcons().get(3)
                            .getActiveIconUrl()));
                    cartLabel.setTextColor(selectedTextColor);
                } else {
                    setTabInactive(this.selectedIndex);
                }
                break;
            case 4:
                if (!bottomIcons.getIcons().get(4).getActiveIconUrl().equals("")) {
                    this.accountIcon.setImageURI(Uri.parse(bottomIcons.getIcons().get(4)
                            .getActiveIconUrl()));
                    accountLabel.setTextColor(selectedTextColor);
                } else {
                    setTabInactive(this.selectedIndex);
                }
                break;
        }

    }

    /**
     * Moves the highlight on the server-icon path: highlight the new tab, un-highlight the old
     * one, record the index. Example: selectedIndex 0 and _index 4 load the account tab's active
     * URL, return the home tab to its inactive URL, and store 4.
     */
    private void updateSelectedTab(int _index) {
        if (!iconsLoaded) {
            return;
        }
        // Without this return, equal indices would let the second switch un-highlight the tab the
        // first switch just highlighted.
        if (_index == this.selectedIndex) {
            return;
        }
        switch (_index) {
            case 0:
                if (!bottomIcons.getIcons().get(0).getActiveIconUrl().equals("")) {
                    this.homeIcon.setImageURI(Uri.parse(bottomIcons.getIcons().get(0)
                            .getActiveIconUrl()));
                    homeLabel.setTextColor(selectedTextColor);
                } else {
                    setTabActive(_index);
                }
                break;
            case 1:
                if (!bottomIcons.getIcons().get(1).getActiveIconUrl().equals("")) {
                    categoryLabel.setTextColor(selectedTextColor);
                    this.categoryIcon.setImageURI(Uri.parse(bottomIcons.getIcons().get(1)
                            .getActiveIconUrl()));
                } else {
                    setTabActive(_index);
                }
                break;
            case 2:
                if (!bottomIcons.getIcons().get(2).getActiveIconUrl().equals("")) {
                    searchLabel.setTextColor(selectedTextColor);
                    this.searchIcon.setImageURI(Uri.parse(bottomIcons.getIcons().get(2)
                            .getActiveIconUrl()));
                } else {
                    setTabActive(_index);
                }
                break;
            case 3:
                if (!bottomIcons.getIcons().get(3).getActiveIconUrl().equals("")) {
                    cartLabel.setTextColor(selectedTextColor);
                    this.cartIcon.setImageURI(Uri.parse(bottomIcons.getIcons().get(3)
                            .getActiveIconUrl()));
                } else {
                    setTabActive(_index);
                }
                break;
            case 4:
                if (!bottomIcons.getIcons().get(4).getActiveIconUrl().equals("")) {
                    accountLabel.setTextColor(selectedTextColor);
                    this.accountIcon.setImageURI(Uri.parse(bottomIcons.getIcons().get(4)
                            .getActiveIconUrl()));
                } else {
                    setTabActive(_index);
                }
                break;
        }

        switch (this.selectedIndex) {
            case 0:
                if (!bottomIcons.getIcons().get(0).getActiveIconUrl().equals("")) {
                    this.homeIcon.setImageURI(Uri.parse(bottomIcons.getIcons().get(0)
                            .getUnActiveIconUrl()));
                    homeLabel.setTextColor(defaultTextColor);
                } else {
                    setTabInactive(this.selectedIndex);
                }
                break;
            case 1:
                if (!bottomIcons.getIcons().get(1).getActiveIconUrl().equals("")) {
                    this.categoryIcon.setImageURI(Uri.parse(bottomIcons.getIcons().get(1)
                            .getUnActiveIconUrl()));
                    categoryLabel.setTextColor(defaultTextColor);
                } else {
                    setTabInactive(this.selectedIndex);
                }
                break;
            case 2:
                if (!bottomIcons.getIcons().get(2).getActiveIconUrl().equals("")) {
                    this.searchIcon.setImageURI(Uri.parse(bottomIcons.getIcons().get(2)
                            .getUnActiveIconUrl()));
                    searchLabel.setTextColor(defaultTextColor);
                } else {
                    setTabInactive(this.selectedIndex);
                }
                break;
            case 3:
                if (!bottomIcons.getIcons().get(3).getActiveIconUrl().equals("")) {
                    this.cartIcon.setImageURI(Uri.parse(bottomIcons.getIcons().get(3)
                            .getUnActiveIconUrl()));
                    cartLabel.setTextColor(defaultTextColor);
                } else {
                    setTabInactive(this.selectedIndex);
                }
                break;
            case 4:
                if (!bottomIcons.getIcons().get(4).getActiveIconUrl().equals("")) {
                    this.accountIcon.setImageURI(Uri.parse(bottomIcons.getIcons().get(4)
                            .getUnActiveIconUrl()));
                    accountLabel.setTextColor(defaultTextColor);
                } else {
                    setTabInactive(this.selectedIndex);
                }
                break;
        }
        this.selectedIndex = _index;

    }

    /**
     * Starts the icon fetch through the shared task manager and returns whatever execute returns.
     */
    public String loadBottomIcons() {
        return this.getTaskManager().execute();
    }

    /******************************** CALLBACKS ******************************/

    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] params) {
        // The task name is ignored: every task run by this bar fetches the bottom icons.
        return ProductClient.getBottomIcons();
    }

    @Override
    public void onAsyncTaskStart(String taskName, Object[] params) {

    }

    @Override
    public void onAsyncTaskEnd(String taskName, String tag, Object[] params, Object result) {
        // A null result leaves the tabs as the layout set them. Any other result is cast, and a
        // wrong type, like any failure while painting, is only printed.
        if (result != null) {
            try {
                bottomIcons = (BottomIcons) result;
                // Exactly five icons are required because loadTabIcons and updateSelectedTab index
                // positions 0 to 4 directly. Any other count, or a missing list, falls back to
                // repainting the current selection with local drawables.
                if (bottomIcons.getIcons() != null && bottomIcons.getIcons().size() == 5) {
                    // Set before painting, so a failure inside loadTabIcons still leaves the bar
                    // in server-icon mode.
                    iconsLoaded = true;
                    applyTextColours(bottomIcons);
                    loadTabIcons();
                } else {
                    setSelectIndexState(selectedIndex);
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    /**
     * Parses both server colour strings with Color.parseColor. If either is malformed or missing,
     * both colours are reset to the app's resource colours, even when the first parse succeeded.
     */
    private void applyTextColours(BottomIcons iconsdata) {
        try {
            defaultTextColor = Color.parseColor(iconsdata.getDefaultTextColour());
            selectedTextColor = Color.parseColor(iconsdata.getSelectedTextColour());
        } catch (Exception e) {
            e.printStackTrace();
            defaultTextColor = CompatUtils.getColor(getContext().getResources(), R.color.base_gray);
            selectedTextColor = CompatUtils.getColor(getContext().getResources(), R.color.v4_base_green);
        }
    }

    @Override
    public void onAsyncTaskError(String taskName, String tag, Exception e) {

    }

    @Override
    public void onAsyncTaskCancelled(String taskName) {

    }

    public void setAccountIndicatorVisible(boolean isVisible) {
        // GONE also removes the indicator's space from the layout, unlike INVISIBLE.
        findViewById(R.id.account_indicate).setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Receives tab positions 0 to 4, either from a click or from selectTab.
     */
    public interface OnButtonClickListener {
        public void onTabSelected(int index);
    }

}
