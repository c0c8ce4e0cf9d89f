/*
 * Drives a RecyclerView of order items being rated, mixing an editable product comment, collapsed
 * pending products, finished comments and a delivery rating row in one list. loadVotes fills the
 * shared comments list, and getItemViewType picks one of six row types from three pieces of state:
 * hasDeliveryRating, selectedPosition and each comment's publishable flag. createHolder attaches
 * listeners once per holder, and those listeners find their row through view tags that bindHolder
 * writes, so a holder must be bound before its listeners act. Submissions leave through
 * OnCommentActionListener, and updateComment then marks the item done, moves the selection to the
 * next pending product and rebinds every row.
 */
package com.norterix.udistributestore.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.entity.model.DeliveryVotes;
import com.norterix.udistributestore.entity.model.EPubComment;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.KeyboardUtils;
import com.norterix.udistributestore.utils.PriceFormatter;
import com.norterix.udistributestore.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * Positions 0 to comments.size()-1 map straight onto comments. When hasDeliveryRating is true, one
 * extra row sits at index comments.size() with no backing element, so every lookup by position
 * must rule that index out before touching the list.
 */
public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.CommentViewHolder> {
    /**
     * Receives submit, image and all-published callbacks. onAllPublished is called in loadVotes
     * and updateComment without a null check, so the listener must be set before either runs.
     */
    private OnCommentActionListener listener;
    /**
     * Built once in the constructor and shared by every image load: memory and disk caching, the
     * loading drawable for pending and empty URIs, and RGB_565 bitmaps, which use two bytes per
     * pixel instead of four.
     */
    private DisplayImageOptions imageOptions;

    /**
     * When the delivery submit button is tapped while the listener is null, this is cast to BaseUI
     * to show a message, so it must be a BaseUI on that path.
     */
    public Context context;
    /**
     * 是否有配送评价item
     */
    private boolean hasDeliveryRating = false;
    /**
     * 选中
     */
    private int selectedPosition = 0;
    /**
     * 要参评的商品列表
     */
    private ArrayList<EPubComment> comments = new ArrayList<>();
    /**
     * 评论图片的监听
     */
    View.OnClickListener imageClickListener = new View.OnClickListener() {
        // Shared by every type 2 holder. The plain tag holds the adapter position set during
        // binding, and the tag keyed by add_image_1 holds the slot index set in createHolder. A
        // tap on the second picture of row 3 therefore reports position 3 and imgPosition 1.
        @Override
        public void onClick(View view) {
            // A slot whose tag is null fails both tests, so a slot that was never given a picture
            // ignores taps.
            if (view.getTag() != null || view.getTag() instanceof Integer) {
                int position = (int) view.getTag();
                if (listener != null)
                    listener.onCommentImageClick(view, position, comments.get(position), (int) view.getTag(R.id.add_image_1));
            }
        }
    };

    /**
     * 创建适配器，并配置图片加载选项
     *
     * @param context
     * @param listener
     */
    public CommentListAdapter(Context context, OnCommentActionListener listener) {
        this.listener = listener;
        this.context = context;
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.im_list_loading).showImageOnLoading(R.drawable.im_list_loading)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * 绑定数据
     *
     * @param votes
     */
    public void loadVotes(DeliveryVotes votes) {
        //配送评价item
        if (votes.getDeliveryVote() != null) {
            // The pending delivery vote is stored as an ordinary comment placed ahead of this
            // call's product votes. It is marked unpublishable so that isAllPublished skips it;
            // instead, its pending state is carried by hasDeliveryRating staying false.
            EPubComment deliveryItem = votes.getDeliveryVote();
            deliveryItem.setPublishable(false);
            comments.add(deliveryItem);
            // False keeps the extra summary row out of getItemCount while the vote itself still
            // sits in the list as a type 5 row.
            hasDeliveryRating = false;
        } else if (votes.getDeliveryEvaluate() > 0) {
            // A delivery rating that was already given, for example 4, is shown as a finished
            // summary row after all comments. A value of 0 or below changes neither field.
            deliveryRating = votes.getDeliveryEvaluate();
            hasDeliveryRating = true;
        }
        comments.addAll(votes.getVotes());

        // Reports completion right away only when no product is pending and the delivery rating is
        // already in, as when an order is reopened after everything was rated.
        if (isAllPublished()) {
            listener.onAllPublished();
        }

        // Evaluates to -1 when no product is pending. No row then gets type 0, and
        // onKeyboardHidden skips its work for a negative selection.
        selectedPosition = findFirstPendingIndex();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int size = comments.size();
        // Three products plus an already given delivery rating give 4 rows, and the last one is
        // the summary. With a pending delivery vote the count is just comments.size(), because the
        // vote is one of the comments.
        return size + (hasDeliveryRating ? 1 : 0);
    }

    /**
     * 条目类型
     * <p/>
     * 0 选中的待评价商品（编辑状态）
     * 1 未选中的待评价商品
     * 2 有图评论
     * 3 无图评论
     * 4 配送评价结果
     * 5 待提交的配送评价
     *
     * @param position
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        // The summary test must run first: at position comments.size(), isDeliveryItem would index
        // past the end of the list.
        if (hasDeliveryRating && comments.size() == position) {
            type = 4;
        } else if (isDeliveryItem(position)) {
            type = 5;
        } else {
            // Only the selected pending product gets the expanded editor layout. Finished comments
            // choose a layout by whether they carry pictures, so a type 3 holder never looks up
            // image views.
            EPubComment comment = comments.get(position);
            if (comment.isPublishable()) {
                type = position == selectedPosition ? 0 : 1;
            } else {
                type = comment.getCommentImages().size() > 0 ? 2 : 3;
            }
        }

        return type;
    }

    /**
     * 是否是配送评级
     *
     * @param position
     * @return
     */
    private boolean isDeliveryItem(int position) {
        // Recognises the delivery vote by a fixed commodity id, compared case-insensitively. It
        // reads a real list element, so it needs a position below comments.size().
        return comments.get(position).getCommodityId().equalsIgnoreCase("AAAF9401-E404-4144-BCAD-26AE748D508B");
    }

    @Override
    public void onViewRecycled(CommentViewHolder holder) {
        // Holders keep their listeners across recycling; between uses, only the tags and contents
        // written in bindHolder change.
        releaseViewHolder(holder);
    }


    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void releaseViewHolder(CommentViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Fills a holder using the same tests as getItemViewType, so the branch taken matches the
     * layout the holder was inflated for. In the first condition, hasDeliveryRating is checked
     * before isDeliveryItem, so the summary position never reaches the list lookup.
     */
    public void bindHolder(final CommentViewHolder holder, int position) {
        if (!hasDeliveryRating && isDeliveryItem(position)) {//需要配送评价
            ViewGroup.LayoutParams params = holder.deliveredLayout.getLayoutParams();
            // Forces the delivery row to the full screen width in pixels.
            params.width = ScreenUtils.getInstance(context).getScreenWidth();
            holder.deliveredLayout.setLayoutParams(params);

            // Starts from deliveryRating, which is 5 unless loadVotes or updateComment changed it.
            holder.deliveredRatingBar.setRating(deliveryRating);
            holder.deliveredButton.setTag(position);
            holder.deliveredButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag() != null || view.getTag() instanceof Integer) {
                        int id = (int) view.getTag();
                        if (listener != null) {
                            // The bar's value is copied into the delivery comment only on this
                            // tap. When updateComment is later called for this position, it
                            // removes this row and shows the summary with the same level.
                            comments.get(id).setDeliveryCommentLevel(holder.deliveredRatingBar.getRating());
                            listener.onCommentSubmit(view, id, comments.get(id));
                        } else {
                            ((BaseUI) context).showShortText("程序出错啦，请退出重试");
                        }
                    }
                }
            });
        } else if (hasDeliveryRating && position == comments.size()) {//显示配送评价Item
            // The summary row has no backing comment, so its text, label and stars come only from
            // deliveryRating.
            holder.commentText.setText("谢谢您的评价,我们会更加努力");
            holder.ratingLevel.setText(getLevelText(deliveryRating));
            holder.ratingBar.setRating(deliveryRating);
        } else if (comments.get(position) != null && comments.get(position).isPublishable()) {//待评价商品item
            EPubComment comment = comments.get(position);

            //加载商品图片
            if (holder.productImage != null) {
                // Type 1 and type 0 layouts both pass through here. productImage is null where the
                // inflated layout lacks that id, hence the check.
                ImageLoader.getInstance().displayImage(comment.getCommodifyImageUrl(), holder.productImage, imageOptions);
            }

            holder.productName.setText(comment.getCommodityName());
            holder.productSum.setText(comment.getCommodityPrice());
            // The getColor overload that takes a Theme exists from API 23. Older devices use the
            // one-argument form. Both paths pass the same two colour resources to PriceFormatter.
            if (Build.VERSION.SDK_INT >= 23) {
                PriceFormatter.getInstance().setTwoColorText(holder.productCount, "× ", context.getResources().getColor(R.color.darkgray2, null), comment.getCommodityCount(),
                        context.getResources().getColor(R.color.ui_color_heise,null));
            } else {
                PriceFormatter.getInstance().setTwoColorText(holder.productCount, "× ", context.getResources().getColor(R.color.darkgray2), comment.getCommodityCount(),
                        context.getResources().getColor(R.color.ui_color_heise));
            }

            // Must come before commentInput.setText below. That setText fires the TextWatcher from
            // createHolder, which writes the text into the comment at this tag, so a tag left over
            // from the holder's previous row would overwrite the wrong comment.
            holder.itemView.setTag(position);
            // Only the selected row carries the editor views. An unselected pending row, type 1,
            // gets nothing beyond product info and the position tag.
            if (selectedPosition == position){
                // All three slots are emptied before refilling, because a recycled holder still
                // shows the previous row's pictures. Their tags are nulled so that a slot left
                // empty ignores taps.
                holder.image1.setImageDrawable(null);
                holder.image2.setImageDrawable(null);
                holder.image3.setImageDrawable(null);

                holder.image1.setTag(null);
                holder.image2.setTag(null);
                holder.image3.setTag(null);
            holder.publishButton.setTag(position);
            // Until the user taps into the box, it shows the description for the current level,
            // such as the rating 4 text. If the user publishes without typing, that description is
            // what gets submitted as the comment.
            holder.commentInput.setText(comment.isHasEnterComment() ? comment.getCommentText() :
                    getLevelDescription(comment.getCommentLevel()));
            // The cursor stays hidden until the touch listener from createHolder shows it on the
            // user's first tap.
            holder.commentInput.setCursorVisible(false);
            // Deferred with post so the hide request runs after binding, once the view is in the
            // window.
            holder.commentInput.post(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.hideKeyboardIn(holder.itemView);
                }
            });
            // Label and stars come from the stored level, so a rating chosen before the row was
            // collapsed returns when it is selected again.
            holder.ratingLevel.setText(getLevelText(comment.getCommentLevel()));
            holder.ratingBar.setRating(comment.getCommentLevel());
            if (hasDeliveryRating) {
                holder.deliveryLayout.setVisibility(View.GONE);
            } else {
                holder.deliveryLayout.setVisibility(View.GONE);
            }
            //回显示图片
            for (int i = 0; i < comment.getCommentImages().size(); i++) {
                if (i == 0) {
                    if (holder.image1 != null) {
                        ImageLoader.getInstance().displayImage(comment.getCommentImages().get(i), holder.image1, imageOptions);
                    }
                    holder.image1.setTag(position);
                } else if (i == 1) {
                    if (holder.image2 != null) {
                        ImageLoader.getInstance().displayImage(comment.getCommentImages().get(i), holder.image2, imageOptions);
                    }
                    holder.image2.setTag(position);
                } else if (i == 2) {
                    if (holder.image3 != null) {
                        ImageLoader.getInstance().displayImage(comment.getCommentImages().get(i), holder.image3, imageOptions);
                    }
                    holder.image3.setTag(position);
                }
            }
            // The add placeholder goes into the first free slot. No pictures put it in slot 1, one
            // puts it in slot 2 and two put it in slot 3. With three pictures, no slot offers
            // adding.
            if (comment.getCommentImages().size() == 0) {
                holder.image1.setTag(position);
                holder.image1.setImageResource(R.drawable.v31_pubcomment_add_image);
            } else {//缺省一个添加图片
                if (comment.getCommentImages().size() == 1) {
                    holder.image2.setTag(position);
                    holder.image2.setImageResource(R.drawable.v31_pubcomment_add_image);
                } else {
                    if (comment.getCommentImages().size() == 2) {
                        holder.image3.setTag(position);
                        holder.image3.setImageResource(R.drawable.v31_pubcomment_add_image);
                    }
                }
            }
            }
        } else {
            // Finished comment, type 2 or 3: product info, the submitted text and level, and an
            // optional reply.
            EPubComment comment = comments.get(position);
            if (comment != null) {
                //加载商品图片
                if (holder.productImage != null) {
                    ImageLoader.getInstance().displayImage(comment.getCommodifyImageUrl(), holder.productImage, imageOptions);
                }
                holder.productName.setText(comment.getCommodityName());
                holder.productSum.setText(comment.getCommodityPrice());
                if (Build.VERSION.SDK_INT >= 23) {
                    PriceFormatter.getInstance().setTwoColorText(holder.productCount, "× ", context.getResources().getColor(R.color.darkgray2, null), comment.getCommodityCount(),
                            context.getResources().getColor(R.color.ui_color_heise, null));
                } else {
                    PriceFormatter.getInstance().setTwoColorText(holder.productCount, "× ", context.getResources().getColor(R.color.darkgray2), comment.getCommodityCount(),
                            context.getResources().getColor(R.color.ui_color_heise));
                }
                holder.commentText.setText(comment.getCommentText());
                holder.ratingLevel.setText(getLevelText(comment.getCommentLevel()));
                holder.ratingBar.setRating(comment.getCommentLevel());

                // The reply view is hidden for a null or empty reply, so a recycled holder does
                // not keep an earlier row's reply.
                if (comment.getCommentReply() != null && !comment.getCommentReply().equals("")) {
                    String replyString = "[回复] " + comment.getCommentReply();
                    SpannableStringBuilder style = new SpannableStringBuilder(replyString);
                    // The span from 0 to 4 colours exactly the four characters of the bracketed
                    // label. The following space and the reply text keep the default colour.
                    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.header_text_color)), 0, 4, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.replyText.setText(style);
                    holder.replyText.setVisibility(View.VISIBLE);
                } else {
                    holder.replyText.setVisibility(View.GONE);
                }

                //回显示图片
                //清空图片，如果不清空已经加载的图片不会在滑动中清空。
                if (comment.getCommentImages().size() > 0) {
                    holder.image1.setImageDrawable(null);
                    holder.image2.setImageDrawable(null);
                    holder.image3.setImageDrawable(null);

                    holder.image1.setTag(null);
                    holder.image2.setTag(null);
                    holder.image3.setTag(null);
                    if (comment.getCommentImages().size() > 0) {

                        for (int i = 0; i < comment.getCommentImages().size(); i++) {
                            if (i == 0) {
                                if (holder.image1 != null) {
                                    ImageLoader.getInstance().displayImage(comment.getCommentImages().get(i), holder.image1, imageOptions);
                                }
                                holder.image1.setTag(position);
                            } else if (i == 1) {
                                if (holder.image2 != null) {
                                    ImageLoader.getInstance().displayImage(comment.getCommentImages().get(i), holder.image2, imageOptions);
                                }
                                holder.image2.setTag(position);
                            } else if (i == 2) {
                                if (holder.image3 != null) {
                                    ImageLoader.getInstance().displayImage(comment.getCommentImages().get(i), holder.image3, imageOptions);
                                }
                                holder.image3.setTag(position);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新选中的商品,选中的只能是未评论过的商品
     */
    private int findFirstPendingIndex() {
        // Skips the delivery vote by the same fixed id as isDeliveryItem, then returns the first
        // product whose publishable flag is still set.
        for (int i = 0; i < comments.size(); i++) {
            if (!comments.get(i).getCommodityId().equalsIgnoreCase("AAAF9401-E404-4144-BCAD-26AE748D508B")) {
                if (comments.get(i).isPublishable()) {
                    return i;
                }
            }
        }
        // -1 means no product is pending; the selection then matches no row.
        return -1;
    }

    /**
     * Set by onKeyboardShown and cleared by onKeyboardHidden, so a hide event with no show before
     * it does nothing.
     */
    private boolean editing = false;

    /**
     * 停止编辑
     */
    public void onKeyboardHidden() {
        if (editing && selectedPosition >= 0) {
            // If the user tapped into the box, which clears the placeholder, but left it empty,
            // the flag is reset. The next bind then shows the level description again instead of
            // an empty box.
            if (comments.get(selectedPosition).isHasEnterComment() &&
                    TextUtils.isEmpty(comments.get(selectedPosition).getCommentText())) {
                comments.get(selectedPosition).setHasEnterComment(false);
            }

            // Rebinds only the selected row, so the reset placeholder and hidden cursor take
            // effect.
            notifyItemChanged(selectedPosition);
            editing = false;
        }
    }

    public void onKeyboardShown() {
        editing = true;
    }

    /**
     * The position must index the current comments list, as it does when it comes from
     * onCommentSubmit. A delivery entity switches the list to the summary row; a product entity
     * becomes a finished comment.
     */
    public void updateComment(EPubComment comment, int position, RecyclerView recyclerView) {
        if (isDeliveryItem(position)) {
            //收货评价
            comments.remove(position);
            hasDeliveryRating = true;
            // The summary row appended by getItemCount shows this level.
            deliveryRating = comment.getDeliveryCommentLevel();
        } else {
            //商品评论
            comment.setPublishable(false);
            // The submitted object replaces the list entry and from now on is bound as type 2 or
            // 3.
            comments.set(position, comment);

        }

        if (isAllPublished()) {
            listener.onAllPublished();
        }

        // Moves the editor to the next pending product, or to -1 when none is left.
        selectedPosition = findFirstPendingIndex();
        notifyDataSetChanged();
    }

    private boolean isAllPublished() {
        boolean allPublished = true;
        for (EPubComment comment : comments) {
            if (comment.isPublishable()) {
                allPublished = false;
                break;
            }
        }

        // Two finished products with the delivery vote still pending give false. After
        // updateComment handles the delivery row and sets hasDeliveryRating, the same list gives
        // true.
        return hasDeliveryRating ? allPublished : false;
    }

    /**
     * Brings the selected row fully into view. A top of -120 scrolls by -120. A bottom of 900 in
     * an 800-pixel list scrolls by 100. A row that is already fully visible does not move.
     */
    private void scrollToSelected(RecyclerView recyclerView) {
        final View targetView = recyclerView.getLayoutManager().findViewByPosition(selectedPosition);
        if (targetView != null) {
            if (targetView.getTop() < 0) {
                recyclerView.smoothScrollBy(0, targetView.getTop());
            } else if (targetView.getBottom() > recyclerView.getHeight()) {
                recyclerView.smoothScrollBy(0, targetView.getBottom() - recyclerView.getHeight());
            }
        } else {
            // No view exists for a row outside the laid-out area, so the layout manager scrolls to
            // it by position.
            recyclerView.smoothScrollToPosition(selectedPosition);
        }
    }

    private int getLayoutRes(int viewType) {
        // Types 0 to 5 come from getItemViewType. Any other value falls back to the collapsed
        // layout used for type 1.
        switch (viewType) {
            case 1:  // 未选中的待评价商品
            default:
                return R.layout.publish_comment_item_collapsed;
            case 0:  // 编辑中的商品
                return R.layout.publish_comment_item;
            case 2:  // 有图评论
                return R.layout.publish_comment_item_finished;
            case 3:  // 无图评论
                return R.layout.publish_comment_item_finished_without_img;
            case 4:
                return R.layout.publish_comment_item_delivery_finished;
            case 5:
                return R.layout.publish_comment_item_delivery_commented;
        }
    }


    /**
     * Level for the delivery rows: the starting value of the type 5 rating bar and the value shown
     * in the summary row.
     */
    private float deliveryRating = 5;

    /**
     * Inflates the layout for viewType and attaches listeners once per holder. The listeners read
     * the current row from view tags rather than capturing a position, so they stay correct after
     * the holder is rebound to another row. Types 3 and 4 get no listeners, and the type 5 button
     * gets its listener during binding.
     */
    public CommentViewHolder createHolder(final ViewGroup parent, int viewType) {
        final CommentViewHolder holder = new CommentViewHolder(ViewGroup.inflate(parent.getContext(), getLayoutRes(viewType), null), viewType);
        switch (viewType) {
            case 0:
                // The add_image_1 id is reused as a tag key that holds the slot index for the
                // holder's whole life. The plain tag holds the row position and changes with each
                // bind.
                holder.image1.setTag(R.id.add_image_1, 0);
                holder.image2.setTag(R.id.add_image_1, 1);
                holder.image3.setTag(R.id.add_image_1, 2);

                holder.publishButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getTag() != null || view.getTag() instanceof Integer) {
                            int position = (int) view.getTag();
                            if (listener != null) {
                                // The stars, label and trimmed text are copied into the comment
                                // first, so the entity handed to onCommentSubmit holds what is on
                                // screen.
                                comments.get(position).setCommentLevel(holder.ratingBar.getRating());
                                comments.get(position).setCommentLevelText(holder.ratingLevel.getText().toString());
                                comments.get(position).setCommentText(holder.commentInput.getText().toString().trim());
                                // Text of only spaces trims to empty and shows the prompt instead
                                // of submitting.
                                if (TextUtils.isEmpty(comments.get(position).getCommentText())) {
                                    DialogManager.getInstance().showMessage(view.getContext(), "请填写您对该商品的评价");
                                } else {
                                    listener.onCommentSubmit(view, position, comments.get(position));
                                }
                            }
                        }
                    }
                });
                holder.commentInput.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            // On the first lift of a finger in the box, the level description
                            // placeholder is cleared and the comment is marked as user-entered.
                            // Later touches keep the typed text.
                            case MotionEvent.ACTION_UP:
                                holder.commentInput.setCursorVisible(true);
                                if (holder.itemView.getTag() != null && holder.itemView.getTag() instanceof Integer) {
                                    int position = (int) holder.itemView.getTag();
                                    if (!comments.get(position).isHasEnterComment()) {
                                        comments.get(position).setHasEnterComment(true);
                                        holder.commentInput.setText("");
                                        comments.get(position).setCommentText("");
                                    }
                                }
                                break;
                        }
                        // Returning false lets the EditText handle the touch itself, so it still
                        // takes focus.
                        return false;
                    }
                });
                holder.commentInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // The counter reads, for example, 37/100 and turns red only at exactly
                        // 100. This listener does not limit the length itself.
                        holder.charCount.setText(editable.length() + "/100");
                        if (editable.length() == 100) {
                            holder.charCount.setTextColor(Color.RED);
                        } else {
                            holder.charCount.setTextColor(Color.LTGRAY);
                        }
                        if (holder.itemView.getTag() != null && holder.itemView.getTag() instanceof Integer) {
                            int position = (int) holder.itemView.getTag();
                            // Every change, typed or set during binding, is mirrored into the
                            // comment at the holder's current position.
                            comments.get(position).setCommentText(editable.toString());
                        }
                    }
                });

                holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        // Only user changes count. setRating calls made during binding are
                        // ignored, so binding never rewrites the comment text through this path.
                        if (fromUser) {
                            // A drag to exactly 0 is pushed back to 1, giving the label 1分-不是很满意
                            // rather than an empty one.
                            if (rating == 0) {
                                ratingBar.setRating(1);
                                rating = 1;
                            }
                            holder.ratingLevel.setText(getLevelText(rating));
                            if (holder.itemView.getTag() != null && holder.itemView.getTag() instanceof Integer) {
                                int position = (int) holder.itemView.getTag();
                                comments.get(position).setCommentLevel(ratingBar.getRating());
                                if (!comments.get(position).isHasEnterComment()) {// 没填写评论设置提示
                                    // The placeholder follows the stars, so moving to 3 stars
                                    // shows the rating 3 description until the user types.
                                    holder.commentInput.setText(getLevelDescription(rating));
                                }
                            }
                        }
                    }
                });
                holder.deliveryRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        if (fromUser) {
                            if (rating == 0) {
                                ratingBar.setRating(1);
                                rating = 1;
                            }
                            // Updates the editor's delivery label from the user's stars, with 0
                            // raised to 1 as for the product bar.
                            holder.deliveryRatingLevel.setText(getLevelText(rating));
                            if (holder.itemView.getTag() != null && holder.itemView.getTag() instanceof Integer) {
                                int position = (int) holder.itemView.getTag();
                                comments.get(position).setDeliveryCommentLevel(0f);
                            }
                        }
                    }
                });


                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getTag() != null || view.getTag() instanceof Integer) {
                            int position = (int) view.getTag();
                            // Tapping the row that already holds the editor only closes the
                            // keyboard.
                            if (position == selectedPosition) {
                                KeyboardUtils.hideKeyboardIn(view);
                                return;
                            }
                            selectedPosition = position;
                            // Rebinding every row collapses the old editor and expands this one,
                            // because getItemViewType depends on selectedPosition.
                            notifyDataSetChanged();

                            // The parent given to onCreateViewHolder is the RecyclerView itself.
                            final RecyclerView recyclerView = (RecyclerView) parent;
                            // Waits for the change animations to end and then a further 600 ms
                            // before measuring where the newly expanded row lies.
                            recyclerView.getItemAnimator().isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                                @Override
                                public void onAnimationsFinished() {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            scrollToSelected(recyclerView);
                                        }
                                    }, 600);
                                }
                            });
                        }
                    }
                });

                // Taps on editor slots go to onAddImageClick with the slot index, while slots in
                // finished rows go to onCommentImageClick through imageClickListener.
                holder.image1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getTag() != null || view.getTag() instanceof Integer) {
                            int position = (int) view.getTag();
                            if (listener != null)
                                listener.onAddImageClick(view, position, comments.get(position), (int) view.getTag(R.id.add_image_1));

                        }
                    }
                });


                holder.image2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getTag() != null || view.getTag() instanceof Integer) {
                            int position = (int) view.getTag();
                            if (listener != null)
                                listener.onAddImageClick(view, position, comments.get(position), (int) view.getTag(R.id.add_image_1));
                        }
                    }
                });

                holder.image3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getTag() != null || view.getTag() instanceof Integer) {
                            int position = (int) view.getTag();
                            if (listener != null)
                                listener.onAddImageClick(view, position, comments.get(position), (int) view.getTag(R.id.add_image_1));
                        }
                    }
                });
                break;

            case 1:
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getTag() != null || view.getTag() instanceof Integer) {
                            int position = (int) view.getTag();
                            if (position == selectedPosition) {
                                return;
                            }

                            // Same reset as onKeyboardHidden, applied to the row that is losing
                            // selection. With selectedPosition at -1 this would throw, although no
                            // type 1 row exists in that case.
                            if (comments.get(selectedPosition).isHasEnterComment() &&
                                    TextUtils.isEmpty(comments.get(selectedPosition).getCommentText())) {
                                comments.get(selectedPosition).setHasEnterComment(false);
                            }

                            // After this, the same full rebind and delayed scroll run as for the
                            // editor row.
                            selectedPosition = position;
                            notifyDataSetChanged();

                            final RecyclerView recyclerView = (RecyclerView) parent;
                            recyclerView.getItemAnimator().isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                                @Override
                                public void onAnimationsFinished() {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            scrollToSelected(recyclerView);
                                        }
                                    }, 600);
                                }
                            });
                        }
                    }
                });
                break;
            case 2:
                // Finished rows with pictures use the same slot index tags as the editor, so
                // imageClickListener can report which picture was tapped.
                holder.image1.setTag(R.id.add_image_1, 0);
                holder.image2.setTag(R.id.add_image_1, 1);
                holder.image3.setTag(R.id.add_image_1, 2);
                /**
                 * 点击在原图显示，
                 */
                holder.image1.setOnClickListener(imageClickListener);
                holder.image2.setOnClickListener(imageClickListener);
                holder.image3.setOnClickListener(imageClickListener);
                break;
            default:
                break;
        }
        return holder;
    }

    /**
     * Truncates toward zero, so a 4.5-star bar reads 4分-满意. Values from 0 up to but not including
     * 1, and anything above 5, give an empty string.
     */
    private String getLevelText(float rating) {
        String ret = "";
        switch ((int) rating) {
            case 5:
                ret = "5分-非常满意";
                break;
            case 4:
                ret = "4分-满意";
                break;
            case 3:
                ret = "3分-还可以";
                break;
            case 2:
                ret = "2分-一般";
                break;
            case 1:
                ret = "1分-不是很满意";
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Uses the same truncation as getLevelText. This text fills the comment box as a placeholder
     * until the user enters their own words.
     */
    private String getLevelDescription(float rating) {
        String ret = "";
        switch ((int) rating) {
            case 5:
                ret = "对商品非常满意哦";
                break;
            case 4:
                ret = "满意，很好";
                break;
            case 3:
                ret = "还可以";
                break;
            case 2:
                ret = "一般";
                break;
            case 1:
                ret = "不是很满意";
                break;
            default:
                break;
        }
        return ret;
    }

    public interface OnCommentActionListener {
        /**
         * 提交评论
         * <p/> 定义接口的回调，用于处理发表评论。
         *
         * @param view
         * @param position
         * @param entity
         */
        void onCommentSubmit(View view, int position, EPubComment entity);

        /**
         * imgPosition is the slot index, from 0 to 2, of the tapped picture in a finished comment.
         */
        void onCommentImageClick(View view, int position, EPubComment entity, int imgPosition);

        /**
         * 添加图片
         *
         * @param view
         * @param position
         * @param entity
         */
        void onAddImageClick(View view, int position, EPubComment entity, int imgPosition);

        /**
         * 全部评论发表成功
         */
        void onAllPublished();
    }

    /**
     * Fields stay null when the inflated layout lacks the id or the type does not look it up. A
     * type 1 holder, for instance, has only the four product views.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {
        /**
         * 产品名称
         */
        public TextView productName;
        /**
         * 产品数量
         */
        public TextView productCount;
        /**
         * 商品价格
         */
        public TextView productSum;
        /**
         * 产品图片
         */
        public ImageView productImage;
        /**
         * 评论文字
         */
        public TextView commentText;
        /**
         * 配送评价等级
         */
        public TextView deliveryRatingLevel;
        /**
         * 评论等级
         */
        public TextView ratingLevel;
        /**
         * 评论服务，评分标准，配送评价
         */
        public RatingBar ratingBar;
        public RatingBar deliveryRatingBar;
        /**
         * 评论图片
         */
        public View addImageLayout;
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;
        /**
         * 发表填写评论
         */
        public EditText commentInput;
        public TextView charCount;
        public TextView publishButton;
        public View deliveryLayout;

        public TextView replyText;

        /**
         * 待提交的配送评价item
         */
        public LinearLayout deliveredLayout;
        public RatingBar deliveredRatingBar;
        public TextView deliveredButton;

        public CommentViewHolder(View itemView, int type) {
            // Runs the shared product lookups first, and the type-specific lookups follow.
            this(itemView);
            switch (type) {
                case 0:
                    //商品信息
                    ratingBar = (RatingBar) itemView.findViewById(R.id.publish_comment_item_rating);
                    ratingLevel = (TextView) itemView.findViewById(R.id.publish_comment_item_rating_level);
                    deliveryRatingBar = (RatingBar) itemView.findViewById(R.id.publish_comment_item_delivery_rating);
                    deliveryRatingLevel = (TextView) itemView.findViewById(R.id.publish_comment_item_delivery_rating_level);
                    deliveryLayout = itemView.findViewById(R.id.publish_comment_item_delivery);

                    image1 = (ImageView) itemView.findViewById(R.id.add_image_1);
                    image2 = (ImageView) itemView.findViewById(R.id.add_image_2);
                    image3 = (ImageView) itemView.findViewById(R.id.add_image_3);

                    commentInput = (EditText) itemView.findViewById(R.id.publish_comment_item_text);
                    charCount = (TextView) itemView.findViewById(R.id.publish_comment_item_text_len);
                    publishButton = (TextView) itemView.findViewById(R.id.publish_comment_item_publish);

                    break;
                case 2:
                    commentText = (TextView) itemView.findViewById(R.id.publish_comment_item_text);
                    addImageLayout = itemView.findViewById(R.id.add_image_layout);

                    ratingBar = (RatingBar) itemView.findViewById(R.id.publish_comment_item_rating);
                    ratingLevel = (TextView) itemView.findViewById(R.id.publish_comment_item_rating_level);

                    replyText = (TextView) itemView.findViewById(R.id.publish_comment_item_textreply);
                    image1 = (ImageView) itemView.findViewById(R.id.add_image_1);
                    image2 = (ImageView) itemView.findViewById(R.id.add_image_2);
                    image3 = (ImageView) itemView.findViewById(R.id.add_image_3);

                    break;

                case 3:
                    commentText = (TextView) itemView.findViewById(R.id.publish_comment_item_text);
                    addImageLayout = itemView.findViewById(R.id.add_image_layout);
                    ratingBar = (RatingBar) itemView.findViewById(R.id.publish_comment_item_rating);
                    ratingLevel = (TextView) itemView.findViewById(R.id.publish_comment_item_rating_level);

                    replyText = (TextView) itemView.findViewById(R.id.publish_comment_item_textreply);
                    break;
                case 4:
                    //配送评级显示
                    productName = (TextView) itemView.findViewById(R.id.publish_comment_item_delivery_title);
                    ratingBar = (RatingBar) itemView.findViewById(R.id.publish_comment_item_rating);
                    ratingLevel = (TextView) itemView.findViewById(R.id.publish_comment_item_rating_level);
                    commentText = (TextView) itemView.findViewById(R.id.publish_comment_item_text);
                    break;
                case 5:
                    //配送评级更改
                    deliveredLayout = (LinearLayout) itemView.findViewById(R.id.publish_comment_item_delivery_commented_item);
                    deliveredRatingBar = (RatingBar) itemView.findViewById(R.id.publish_comment_item_delivery_commented_rating_bar);
                    deliveredButton = (TextView) itemView.findViewById(R.id.publish_comment_item_delivery_commented_btn);
                    break;
            }
        }

        private CommentViewHolder(View itemView) {
            super(itemView);
            // findViewById returns null for ids absent from the layout, so these lookups leave
            // missing views as null.
            try {
                productImage = (ImageView) itemView.findViewById(R.id.imageview_pro_img);
                productName = (TextView) itemView.findViewById(R.id.textview_order_detail_item_name);
                productSum = (TextView) itemView.findViewById(R.id.textview_order_detail_item_sum);
                productCount = (TextView) itemView.findViewById(R.id.textview_order_detail_item_count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
