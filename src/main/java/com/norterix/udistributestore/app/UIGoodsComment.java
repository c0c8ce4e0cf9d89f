/*
 * Shows a product's customer comments in a paged list, with its name, rating, positive-review rate
 * and an add-to-cart button, and closes on a horizontal fling. onCreate reads product details from
 * the launching Intent, wires the views, then starts the first fetch through loadComments, which
 * calls executeAsyncTask. onAsyncTaskInBackground fetches the page held in the page field, and
 * onAsyncTaskEnd passes the result on to onCommentsLoaded. Scrolling to the end recomputes page
 * and fetches again; the footer view and the loadedPages list, shared by these methods, keep
 * fetches from overlapping or repeating. The add-to-cart click builds a product from Intent extras
 * and hands it to the cart manager.
 */
package com.norterix.udistributestore.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.controls.CommentImageAdapter;
import com.norterix.udistributestore.controls.CstBottomBar;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EComment;
import com.norterix.udistributestore.entity.model.ECommentList;
import com.norterix.udistributestore.entity.model.EProduct;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.PriceFormatter;
import com.norterix.udistributestore.utils.CartManager;

import java.util.ArrayList;
import java.util.List;

public class UIGoodsComment extends BaseUI implements View.OnClickListener {

    /**
     * Tag passed to executeAsyncTask and checked in onAsyncTaskInBackground and onAsyncTaskEnd to
     * recognise the comment fetch.
     */
    private final static String TAG_OTHERDATA = "other";

    /**
     * Created in onCreate and fed every touch by dispatchTouchEvent, so it has to exist before the
     * first touch arrives.
     */
    GestureDetectorCompat gestureDetector;
    private TextView priceView, noDataView, scoreView;
    private String commodityId;
    private ListView commentListView;//评论列表
    /**
     * One-based page number sent with the fetch. onScroll sets it from the item count, the
     * background fetch reads it, and onAsyncTaskEnd checks it to decide whether page-one header
     * data applies.
     */
    private int page = 1;
    private CommentAdapter adapter;
    private RatingBar ratingBar;
    private TextView addToCartView;
    private TextView nameView;
    private ImageView backButton;
    private ImageView settingButton;
    private CstBottomBar bottomBar;
    private TextView titleView;
    /**
     * Overall score text, taken once from the first page; showScore replaces it with "5.0" when it
     * is empty or "0.0".
     */
    private String totalScore;
    /**
     * Loading indicator added to the list while a fetch runs; onScroll checks for its presence so
     * it does not start a second fetch.
     */
    private View footerView;
    /**
     * Page numbers whose fetch has completed, stored as boxed Integers so that contains(page)
     * matches them; keeps onScroll from fetching a page again.
     */
    private List<Object> loadedPages = new ArrayList<>();

    //滚动到底部时加载下一页
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Acts only when the last item is visible, and takes the page size as 20. With 40
            // items loaded the next page is 40 / 20 + 1 = 3. A short final page of 25 items gives
            // 2, which is already in loadedPages, so nothing more is fetched.
            if (visibleItemCount != 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
                try {
                    UIGoodsComment.this.page = totalItemCount / 20 + 1;
                    // No footer means no fetch is in progress; together with the loadedPages
                    // check, this keeps repeated scroll callbacks from queuing duplicate requests.
                    if (UIGoodsComment.this.commentListView.getFooterViewsCount() < 1
                            && !UIGoodsComment.this.loadedPages.contains(UIGoodsComment.this.page)) {
                        UIGoodsComment.this.loadComments();
                    }
                } catch (Exception e) {
                    Log.e("ERROR", "UIGoodsListLoader_onScroll()", e);
                }
            }
        }
    };

    /**
     * Closes the screen on a mostly horizontal fling.
     */
    class GoodsCommentFlingListener extends GestureDetector.SimpleOnGestureListener {

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Horizontal speed must be more than five times the vertical speed; with zero vertical
            // speed the float division gives Infinity, which passes. The X test accepts any
            // rightward fling and leftward ones shorter than 120 pixels: start 100 and end 300
            // passes (100 < 420), while start 500 and end 100 fails (500 < 220 is false).
            if ((Math.abs(velocityX) / Math.abs(velocityY) > 5.0F) && (e1 != null) && (e2 != null) && (e1.getX() < 120.0F + e2.getX())) {
                UIGoodsComment.this.finish();
            }
            // The parent's result is returned whether or not the screen closes.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /**
     * Plays the slide-out-to-bottom exit animation once the activity finishes.
     */
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, R.anim.base_slide_bottom_out);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees each event before normal dispatch, so a fling is caught even when the
        // list or a child view consumes the touch.
        this.gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The entry animation is set before super.onCreate. The layout is installed through
        // getLayoutResId, which calls setContentView itself.
        this.overridePendingTransition(R.anim.base_slide_bottom_in, R.anim.base_slide_remain);
        super.onCreate(savedInstanceState);
        this.commodityId = getIntent().getStringExtra("CommodityId");
        initTitleBar();
        initViews();
        this.gestureDetector = new GestureDetectorCompat(getApplicationContext(), new GoodsCommentFlingListener());
        bindGoodsInfo();
        // The first fetch runs with page 1, so onAsyncTaskEnd fills the rate and score views from
        // its result.
        loadComments();
    }

    private void initTitleBar() {
        this.titleView = (TextView) findViewById(R.id.txt_titmain);
        this.backButton = (ImageView) findViewById(R.id.imgview_back);
        this.settingButton = (ImageView) findViewById(R.id.imgview_set);
        // The title shows the count from the COMMENT_COUNT extra, in brackets, at 0.6 relative
        // size.
        PriceFormatter.getInstance().setRelativeSize(titleView,"商品评论 ","("+getIntent().getStringExtra("COMMENT_COUNT")+")",0.6f,false);
        // The settings icon is hidden but still takes up its space.
        this.settingButton.setVisibility(View.INVISIBLE);
        this.backButton.setOnClickListener(this);
    }

    void initViews() {//初始化控件资源
        this.addToCartView = ((TextView) findViewById(R.id.goods_detail_add_to_cart_tv));
        bottomBar = (CstBottomBar) findViewById(R.id.bottombar);
        // The bottom bar stays hidden; the add-to-cart handler still updates its count.
        bottomBar.setVisibility(View.GONE);
        commentListView = ((ListView) findViewById(R.id.details_other_listview));
        commentListView.setOnScrollListener(this.scrollListener);
        ratingBar = ((RatingBar) findViewById(R.id.goods_detail_comment_ratingbar));
        noDataView = ((TextView) findViewById(R.id.details_txtNodata));
        priceView = ((TextView) findViewById(R.id.goods_detail_price));//评论总比例
        nameView = ((TextView) findViewById(R.id.goods_detail_name));//商品名称
        scoreView = ((TextView) findViewById(R.id.goods_detail_score));
    }

    private void bindGoodsInfo() {
        //商品名称
        this.nameView.setText(getIntent().getStringExtra("CommodityName"));
        String state = getIntent().getStringExtra("CommodityState");
        //商品已下架:2
        if ("1".equals(state)) {
            addToCartView.setOnClickListener(this);
            addToCartView.setBackgroundResource(R.drawable.im_gooddetail_add);
        } else if ("2".equals(state) || "4".equals(state)) {
            addToCartView.setBackgroundResource(R.drawable.gooddetail_v3_offline);
        } else if ("128".equals(state)) {
            addToCartView.setBackgroundResource(R.drawable.gooddetail_v3_stockout);
        } else {
            addToCartView.setOnClickListener(this);
            addToCartView.setBackgroundResource(R.drawable.im_gooddetail_add);
        }
    }


    /**
     * Child views of one comment row, stored as the row's tag so that recycled rows skip the view
     * lookups.
     */
    class CommentViewHolder {
        TextView nameView;
        TextView contentView;
        TextView timeView;
        TextView replyView;
        RatingBar ratingBar;
        RecyclerView imageList;
        CommentImageAdapter imageAdapter;
    }

    /**
     * Backs the comment list with an in-memory list that only grows; each fetched page is appended
     * through addComments.
     */
    class CommentAdapter extends BaseAdapter {


        private Context context;
        private ArrayList<EComment> comments;


        public CommentAdapter(Context context) {
            this.context = context;
            this.comments = new ArrayList<EComment>();
        }

        /**
         * Appends in arrival order; a null page is ignored.
         */
        public void addComments(ArrayList<EComment> comments) {
            if (comments != null) {
                this.comments.addAll(comments);
            }
        }

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the comment.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The fresh holder is used only for new rows; for a recycled row it is replaced by the
            // holder stored in the tag.
            CommentViewHolder holder = new CommentViewHolder();
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.details_other_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.detlother_item_name);
                holder.contentView = (TextView) convertView.findViewById(R.id.detlother_item_cont);
                holder.timeView = (TextView) convertView.findViewById(R.id.detlother_item_time);
                holder.replyView = (TextView) convertView.findViewById(R.id.detlother_item_contreply);
                holder.ratingBar = (RatingBar) convertView.findViewById(R.id.detlother_item_img);
                holder.imageList = (RecyclerView) convertView.findViewById(R.id.recyclerview_images);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.imageList.setLayoutManager(layoutManager);
                // Each new row gets its own horizontal image strip and adapter, which are reused
                // whenever the row is recycled.
                holder.imageList.setAdapter(holder.imageAdapter = new CommentImageAdapter(null, UIGoodsComment.this, null));
                convertView.setTag(holder);
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }
            // A non-empty reply is shown with a "[回复] " prefix; the span from 0 to 4 colours
            // exactly the four characters of "[回复]".
            if (!comments.get(position).getCommentReply().equals("")) {
                String str = "[回复] " + comments.get(position).getCommentReply();
                SpannableStringBuilder builder = new SpannableStringBuilder(str);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.header_text_color));
                builder.setSpan(redSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.replyView.setText(builder);
                holder.replyView.setVisibility(View.VISIBLE);
            } else {
                holder.replyView.setVisibility(View.GONE);
            }
            holder.contentView.setText(comments.get(position).getCommentContent());
            holder.nameView.setText(comments.get(position).getUserName());
            holder.timeView.setText(comments.get(position).getCommentTime());
            // The rating arrives as text and is parsed with Float.valueOf; text that is not a
            // number throws NumberFormatException.
            holder.ratingBar.setRating(Float.valueOf(comments.get(position).getCommentRate()));
            // Because rows are recycled, the image lists are cleared before refilling. The strip
            // is hidden for comments without images so that a previous row's pictures do not stay
            // on screen.
            if (comments.get(position).getCommentImages().size() > 0) {
                holder.imageAdapter.images.clear();
                holder.imageAdapter.images.addAll(comments.get(position).getCommentImages());
                holder.imageAdapter.bigImages.clear();
                holder.imageAdapter.bigImages.addAll(comments.get(position).getCommentBigImages());
                holder.imageAdapter.notifyDataSetChanged();
                holder.imageList.setVisibility(View.VISIBLE);
            } else {
                holder.imageList.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    private void showScore() {
        // An empty or "0.0" score is displayed as 5.0 and totalScore is overwritten with "5.0", so
        // Float.valueOf below receives "5.0" in that case.
        if (TextUtils.isEmpty(totalScore) || "0.0".equals(totalScore)) {
            PriceFormatter.getInstance().setLastCharSmall(scoreView, "5.0分", Color.RED);
            totalScore = "5.0";
        } else {
            PriceFormatter.getInstance().setLastCharSmall(scoreView, totalScore + "分", Color.RED);
        }
        ratingBar.setRating(Float.valueOf(totalScore));
    }

    public void loadComments() {
        // The footer is inflated once and reused for every fetch.
        if (footerView == null) {
            footerView = View.inflate(getApplicationContext(), R.layout.listview_moredata, null);
        }
        commentListView.addFooterView(footerView);
        // An empty list means this is the first load: the code shows the loading dialog, attaches
        // a fresh adapter and removes the footer again, leaving the dialog as the only indicator.
        // Later loads keep the footer as the in-progress marker.
        if (this.commentListView.getChildCount() < 1) {
            DialogManager.getInstance().showLoadingDialog(this, getString(R.string.dialog_loading));
            //加载评论
            adapter = new CommentAdapter(UIGoodsComment.this);
            commentListView.setAdapter(adapter);
            commentListView.removeFooterView(footerView);
        }
        // Starts the fetch for the current page value under TAG_OTHERDATA.
        executeAsyncTask(TAG_OTHERDATA);
    }

    public void onCommentsLoaded(ArrayList<EComment> comments) {
        // The page is recorded as loaded even when it came back empty, so onScroll will not ask
        // for it again.
        loadedPages.add(page);
        if ((comments == null) || (comments.size() <= 0)) {
            // The no-data view appears only when nothing has been shown yet: either there are no
            // child views, or the single child is the footer. An empty later page leaves the list
            // as it is.
            if ((commentListView.getChildCount() < 1) || ((commentListView.getChildCount() == 1) && (commentListView.getFooterViewsCount() == 1))) {
                commentListView.setAdapter(null);
                commentListView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
        } else {
            adapter.addComments(comments);
            adapter.notifyDataSetChanged();
        }
        // Removing the footer marks the fetch as finished, so onScroll can start the next one.
        if (commentListView.getFooterViewsCount() > 0) {
            commentListView.removeFooterView(footerView);
            Log.d("loader", "removeFoot");
        }
    }

    public Object onAsyncTaskInBackground(String tag, Object[] params) {
        // Reads the page field at run time. It returns null for other tags or a missing product
        // id, and onAsyncTaskEnd then only removes the footer.
        if ((tag.equals(TAG_OTHERDATA)) && (this.commodityId != null)) {
            return ProductClient.getCommentList(commodityId, page);
        }
        return null;
    }

    public void onAsyncTaskCancelled(String tag) {
        super.onAsyncTaskCancelled(tag);
        DialogManager.getInstance().dismissLoadingDialog();
    }

    public void onAsyncTaskError(String name, String tag, Exception exception) {
        super.onAsyncTaskError(name, tag, exception);
        // Dismisses the dialog so a first-load spinner does not stay up after a failure.
        DialogManager.getInstance().dismissLoadingDialog();
        // Removing the footer re-enables onScroll. The page is not added to loadedPages, so
        // scrolling to the end asks for it again.
        if (commentListView.getFooterViewsCount() > 0) {
            commentListView.removeFooterView(footerView);
        }
    }

    public void onAsyncTaskEnd(String name, String tag, Object[] params, Object result) {
        DialogManager.getInstance().dismissLoadingDialog();
        if (result == null && commentListView.getFooterViewsCount() > 0) {
            commentListView.removeFooterView(footerView);
        }
        if (result != null) {
            try {
                if (tag.equals(TAG_OTHERDATA)) {
                    //获取评论列表
                    ECommentList commentList = ((ECommentList) result);
                    // Header data (score and positive-review rate) comes only from the first page.
                    if (page == 1) {
                        if (TextUtils.isEmpty(totalScore)) {
                            totalScore = commentList.getTotalScore();
                        }
                        priceView.setText(commentList.getCommentRate());
                        // The rate text gets the "好评" suffix; the formatter receives black and a
                        // count of 2.
                        PriceFormatter.getInstance().setColorFromEnd(priceView, commentList.getCommentRate() + "好评", Color.BLACK, 2);
                        //展示评分
                        showScore();

                    }
                    onCommentsLoaded(commentList.getComments());
                }
            } catch (Exception exception) {
                DialogManager.getInstance().showToast(getApplicationContext(), exception.getMessage());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgview_back:
                finish();
                break;
            case R.id.goods_detail_add_to_cart_tv:

                // The product is built from Intent extras. When an extra is absent, the defaults
                // are a max of 20, a price of 0 and a count of 1.
                EProduct product = new EProduct();
                product.setCommodityId(commodityId);
                product.setCategoryName(getIntent().getStringExtra("CommodityCategoryName"));
                product.setCommodityCode(getIntent().getStringExtra("CommodityCode"));
                product.setMaxCount(getIntent().getIntExtra("CommodityMaxCount", 20));
                product.setPrice(getIntent().getFloatExtra("CommodityPrice", 0));
                int productCount = getIntent().getIntExtra("CommodityCount", 1);
                product.setCount(productCount);
                // Adds only when the count is between 1 and the max and checkStock returns false.
                // For example, count 3 with max 20 proceeds, while count 25 with max 20 shows the
                // max-count alert with 20 filled in.
                if (productCount > 0) {
                    if (productCount <= product.getMaxCount()
                            && !Session.getInstance().checkStock(product.getCommodityId(), productCount)) {
                        product.setCount(productCount);
                        // If the session already holds this product, an alert about a different
                        // specification is shown instead of adding it.
                        if (Session.getInstance().hasProduct(product)) {
                            DialogManager.getInstance().showAlertDialog(this, getString(R.string.dialog_tips), getString(R.string.cart_different_standard));
                        } else {
                            CartManager.getInstance().addCommodityWithMax(product.getCommodityId(), productCount, product.getPrice(), product.getMaxCount(), getIntent().getStringExtra("CommodityCode"), getIntent().getStringExtra("CommodityCategoryName"));
                            // After adding, sends the "refresh_cart" broadcast action and updates
                            // the bottom bar's total quantity.
                            Intent intent = new Intent("refresh_cart");
                            sendBroadcast(intent);
                            bottomBar.applyConfig(CartManager.getInstance().getTotalQuantityText());
                            DialogManager.getInstance().showToast(getApplicationContext(), getString(R.string.all_addcartsuccess));
                        }
                    } else {
                        DialogManager.getInstance().showAlertDialog(this, getString(R.string.dialog_tips), String.format(getString(R.string.product_maxcount), product.getMaxCount()));
                    }
                } else {
                    if (productCount > 20) {
                        DialogManager.getInstance().showAlertDialog(this, getString(R.string.dialog_tips), String.format(getString(R.string.product_maxcount), product.getMaxCount()));
                    }
                    // A count below 1 gets the not-less-than-one toast.
                    if (productCount < 1) {
                        DialogManager.getInstance().showToast(getApplicationContext(), getString(R.string.cart_notlessthanone));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        // Sets the layout directly and returns 0 instead of a resource id.
        setContentView(R.layout.goods_detail_comment);
        return 0;
    }

}
