/*
 * Binds a list of ECoupon entries to coupon cards in a RecyclerView, and mode decides how every
 * card looks and reacts. onBindViewHolder tags the card and its differs view with the coupon, then
 * runs the bind helpers in a fixed order: size, padding, text, colours, icons, checkbox, covers,
 * tip and click handlers. Most helpers set a view's state in both branches, so a recycled card
 * does not keep an earlier coupon's look. Taps come back to onClick, which reads the coupon from
 * the view tag and forwards it to the CouponlistFragment given by setFragment. In modes 3 and 5
 * the checked coupon is read from Session on each bind.
 */
package com.norterix.udistributestore.app.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.udistributestore.app.compat.CompatUtils;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.ECoupon;
import com.norterix.udistributestore.utils.ScreenUtils;
import com.norterix.udistributestore.utils.async.Marker;

import java.util.ArrayList;

// 优惠券列表适配器
class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, Marker {
    /**
     * Kept as passed in, not copied; getItemCount and onBindViewHolder read it directly, so the
     * adapter must be notified after the caller changes it.
     */
    private ArrayList<ECoupon> coupons;
    Context context;
    /**
     * Card width in pixels; card heights scale from a 1181-wide design, e.g. itemWidth 590 gives
     * 309*590/1181 = 154 px.
     */
    int itemWidth;
    /**
     * Picks layout and behaviour: 0 clickable with right icon, 1 and 2 greyed (1 adds the used
     * mark), 3 and 5 checkbox selection, 4 greyed white card with the differs view.
     */
    int mode;

    /**
     * Receives the results of onClick; while it is null, taps on cards and on the differs view do
     * nothing.
     */
    CouponlistFragment fragment = null;

    /**
     * Overwritten on every bind in modes 3 and 5 from Session, so it holds whichever selection was
     * read last.
     */
    ECoupon selectedCoupon; // 被选中的红包

    public CouponAdapter(Context context, ArrayList<ECoupon> coupons,int itemWidth,int mode) {
        this.coupons = coupons;
        this.context = context;
        this.itemWidth = itemWidth;
        this.mode = mode;
    }

    public void setFragment(CouponlistFragment f){
        fragment = f;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_couponitem, null, true);
        // Start height is 309/1181 of itemWidth, or 468/1181 in mode 4; bindLayout replaces these
        // params on each bind, so this value lasts only until the first bind.
        int height = (int)(309f * (itemWidth / 1181f));
        if(mode==4) {
            height = (int) (468f * (itemWidth / 1181f));
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, int position) {

        ECoupon coupon = coupons.get(position);
        // Both tags carry the coupon for onClick, which reads it back with getTag.
        holder1.itemView.setTag(coupon);
        findView(holder1, R.id.differs).setTag(coupon);
        // A null entry stops here after tagging, so none of the bind helpers below run for it.
        if (coupon == null || holder1.itemView == null) return;

        // 布局调整
        bindLayout(holder1, coupon);

        // 内边距调整
        bindPadding(holder1, coupon);

        // 标题
        bindLabels(holder1, coupon);

        // 背景色
        bindBackground(holder1, coupon);

        // 即将过期角标
        bindExpiryIcon(holder1, coupon);

        // 右侧图标
        bindRightIcon(holder1, coupon);

        // 单选框
        bindCheckbox(holder1, coupon);

        // 灰色覆盖
        bindUsedCover(holder1, coupon);

        // 已使用角标
        bindUsedMark(holder1, coupon);

        // 底部箭头和提示
        bindArrowsAndTip(holder1, coupon);

        // 是否可以点击
        bindClicks(holder1, coupon);
    }

    /**
     * Only mode 4 changes padding: 12 dp left, top and right, and a 12 dp bottom only for status
     * 124; other statuses keep the current bottom padding, and other modes do not touch padding.
     */
    private void bindPadding(RecyclerView.ViewHolder holder1, ECoupon coupon) {
        // mode 4 时设置内边距，124 状态下边距与上边距相同
        if(mode==4){
            int top = ScreenUtils.getInstance(context).dpToPx(12.0F);
            int bom = ScreenUtils.getInstance(context).dpToPx(12.0F);
            if("124".equals(coupon.getCouponStatus())){
                holder1.itemView.setPadding(bom,top,bom,top);
            }else{
                holder1.itemView.setPadding(bom,top,bom,holder1.itemView.getPaddingBottom());
            }
        }
    }

    /**
     * Height is recomputed on every bind: mode 4 uses 470/1181 of itemWidth for statuses 121, 122
     * and 123 and 370/1181 otherwise, other modes 309/1181; with itemWidth 590 that is 234, 184 or
     * 154 px, truncated by the int cast.
     */
    private void bindLayout(RecyclerView.ViewHolder holder1, ECoupon coupon) {
        int height = (int)(309f * (itemWidth / 1181f));
        boolean isUsedCoupon = ("122".equals(coupon.getCouponStatus())
                || "121".equals(coupon.getCouponStatus())
                || "123".equals(coupon.getCouponStatus()));
        if(mode==4&&isUsedCoupon){
            height = (int)(470f * (itemWidth / 1181f));
        }
        if(mode==4&&!isUsedCoupon){
            height = (int)(370f * (itemWidth / 1181f));
        }

        // -1 is MATCH_PARENT width; new params are made on each bind so a recycled card takes this
        // coupon's height.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(-1, height);
        holder1.itemView.setLayoutParams(params);
    }

    private void bindClicks(final RecyclerView.ViewHolder holder1, final ECoupon coupon) {
        // Listeners are cleared first because a recycled card may still hold one from a previous
        // coupon; only the branches below add them back.
        holder1.itemView.setOnClickListener(null);
        findView(holder1, R.id.differs).setOnClickListener(null);
        // mode 1、2 无法点击
        if(mode==1||mode==2){

        }else if(mode==0){

            holder1.itemView.setOnClickListener(this);

        }else if(mode==4 && "122".equals(coupon.getCouponStatus())){

            // In mode 4 only status 122 coupons with a categoryId get a tap target, and it is the
            // differs view, not the whole card; other mode 4 coupons stay unclickable.
            if(!TextUtils.isEmpty(coupon.getCategoryId())) {
                findView(holder1, R.id.differs).setOnClickListener(this);
            }

        }else if(mode==3){

            holder1.itemView.setOnClickListener(this);

        }else if(mode==5){

            holder1.itemView.setOnClickListener(this);

        }
    }

    private void bindArrowsAndTip(RecyclerView.ViewHolder holder1, ECoupon coupon) {
        // The differs view shows only in mode 4, and not for status 124.
        if(mode!=4){ // 不是查看优惠商品
            findView(holder1, R.id.differs).setVisibility(View.GONE);
        }else{
            findView(holder1, R.id.differs).setVisibility(View.VISIBLE); // 查看优惠商品
            if("124".equals(coupon.getCouponStatus())){
                findView(holder1, R.id.differs).setVisibility(View.GONE);
            }
        }
        // Statuses 122 and 123 render the tip with highlighting; 122 also shows the arrow and its
        // description when a categoryId exists, while 123 always hides them.
        if ("122".equals(coupon.getCouponStatus())) {
            findView(holder1, R.id.right_arrow).setVisibility(View.VISIBLE);
            findView(holder1, R.id.arrow_dscrpt).setVisibility(View.VISIBLE);

            if(TextUtils.isEmpty(coupon.getCategoryId())){
                findView(holder1, R.id.right_arrow).setVisibility(View.GONE); // 没有适用商品不展示箭头
                findView(holder1, R.id.arrow_dscrpt).setVisibility(View.GONE);//底部右边描述
            }

            // 底部提示文字
            String text = coupon.getTipText();
            if (!android.text.TextUtils.isEmpty(text)) {
                // Each @ in the tip text becomes tipValue in #ff6353 before fromHtml; an empty
                // tipValue becomes a space. E.g. tip "Save @ now" with value "5" shows "Save 5
                // now" with 5 in that colour.
                String str = coupon.getTipValue();
                if (TextUtils.isEmpty(str))
                    str = " ";
                setTextById(holder1, R.id.bottom_text, CompatUtils.fromHtml(
                        text.replace("@", "<font color=\"#ff6353\">" + str + "</font>")));
            } else {
                // An empty or null tip is set as it is, which clears the bottom line.
                setTextById(holder1, R.id.bottom_text, text);
            }
        }else if ("123".equals(coupon.getCouponStatus())) {
            findView(holder1, R.id.right_arrow).setVisibility(View.GONE);
            findView(holder1, R.id.arrow_dscrpt).setVisibility(View.GONE);
            // 底部提示文字
            String text = coupon.getTipText();
            if (!android.text.TextUtils.isEmpty(text)) {
                String str = coupon.getTipValue();
                if (TextUtils.isEmpty(str))
                    str = " ";
                setTextById(holder1, R.id.bottom_text, CompatUtils.fromHtml(
                        text.replace("@", "<font color=\"#ff6353\">" + str + "</font>")));
            } else {
                setTextById(holder1, R.id.bottom_text, text);
            }
        }else {
            findView(holder1, R.id.right_arrow).setVisibility(View.GONE);
            findView(holder1, R.id.arrow_dscrpt).setVisibility(View.GONE);
            // Other statuses show the tip text plain, with no @ replacement.
            setTextById(holder1, R.id.bottom_text,coupon.getTipText());
        }


    }


    /**
     * Colours are set per coupon type first, and the grey block at the end then overrides them in
     * modes 1, 2 and 4, so it has to run after them.
     */
    private void bindLabels(RecyclerView.ViewHolder holder1, ECoupon coupon){
        //设置优惠券标签（面值/口号）
        if ("1".equals(coupon.getCouponType())) {
            // Type 1 shows a twice-shrunk yen sign before the label and type 3 a twice-shrunk 折
            // after it, both through fromHtml; type 2 is red, the rest green, and types other than
            // 1 and 3 are set as plain text.
            String tag = "<small><small>\u00A5</small></small>" + coupon.getCouponLabel();
            ((TextView)findView(holder1,R.id.big_text)).setTextColor(Color.argb(255,17,181,124));
            setTextById(holder1, R.id.big_text, CompatUtils.fromHtml(tag));
        } else if ("2".equals(coupon.getCouponType())) {
            TextView durTextView = (TextView) findView(holder1, R.id.big_text);

            setTextById(holder1, R.id.big_text, coupon.getCouponLabel());
            durTextView.setTextColor(Color.argb(255,255,99,83));
        } else if ("3".equals(coupon.getCouponType())) {
            String tag = coupon.getCouponLabel() + "<small><small>折</small></small>";
            ((TextView)findView(holder1,R.id.big_text)).setTextColor(Color.argb(255,17,181,124));
            setTextById(holder1, R.id.big_text, CompatUtils.fromHtml(tag));
        } else {
            ((TextView)findView(holder1,R.id.big_text)).setTextColor(Color.argb(255,17,181,124));
            setTextById(holder1, R.id.big_text, coupon.getCouponLabel());
        }

        //设置优惠券描述(使用门槛等)
        if("2".equals(coupon.getCouponType())) {
            ((TextView)findView(holder1,R.id.sub_title)).setTextColor(Color.argb(255,255,99,83));
        }else{
            ((TextView)findView(holder1,R.id.sub_title)).setTextColor(Color.argb(255,17,181,124));
        }
        setTextById(holder1, R.id.sub_title, coupon.getCouponText());

        //设置使用渠道
        setTextById(holder1, R.id.platform_restricted, coupon.getCouponChannel());
        // platform_restricted is hidden when the channel is empty, so no blank line is left.
        if(TextUtils.isEmpty(coupon.getCouponChannel())){
            findView(holder1, R.id.platform_restricted).setVisibility(View.GONE);
        }else{
            findView(holder1, R.id.platform_restricted).setVisibility(View.VISIBLE);
        }

        //设置优惠券描述
        setTextById(holder1, R.id.long_text, coupon.getCouponName());
        // long_text, short_text and expire_date keep their layout colours; the grey override below
        // does not touch them.
        setTextById(holder1, R.id.short_text, coupon.getCouponSpecTag());

        //设置使用有效期
        setTextById(holder1, R.id.expire_date, context.getString(R.string.coupon_expiredateprefix)+coupon.getUsePeriod());

        if(mode==4||mode==2||mode==1){ // 文字置灰

            ((TextView)findView(holder1,R.id.big_text)).setTextColor(Color.argb(255,204,204,204));
            ((TextView)findView(holder1,R.id.sub_title)).setTextColor(Color.argb(255,204,204,204));
            ((TextView)findView(holder1,R.id.platform_restricted)).setTextColor(Color.argb(255,204,204,204));
        }
    }

    /**
     * Card background is white in mode 4 and transparent otherwise; the left panel uses the gift
     * drawable for type 2 and the default one for other types, and modes 1, 2 and 4 then replace
     * it with the disabled drawable.
     */
    private void bindBackground(RecyclerView.ViewHolder holder1, ECoupon coupon) {
        // 设置背景
        if(mode==4){ // 查看优惠商品背景色
            holder1.itemView.setBackgroundColor(Color.WHITE);
        }else{
            holder1.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        // 设置左侧背景色
        if("2".equals(coupon.getCouponType()))
            findView(holder1,R.id.coupon_left).setBackgroundResource(R.drawable.bg_v4_gift_default_coupon_left_bg);
        else
            findView(holder1,R.id.coupon_left).setBackgroundResource(R.drawable.bg_v4_default_coupon_left_bg);


        if(mode==4||mode==2||mode==1){ // 背景色置灰
            findView(holder1,R.id.coupon_left).setBackgroundResource(R.drawable.ic_disable_coupon_left_bg);
        }
    }

    /**
     * Shows the top-right badge only when isWillExpire is exactly "1"; any other value, null
     * included, hides it.
     */
    private void bindExpiryIcon(RecyclerView.ViewHolder holder1, ECoupon coupon) {
        // 即将过期标签
        if("1".equals(coupon.getIsWillExpire())) {
            findView(holder1, R.id.righttop_icon).setVisibility(View.VISIBLE);
        }else{
            findView(holder1, R.id.righttop_icon).setVisibility(View.GONE);
        }
    }

    private void bindRightIcon(RecyclerView.ViewHolder holder1, ECoupon coupon) {
        if(mode==0) {
            findView(holder1, R.id.right_icon).setVisibility(View.VISIBLE);
        }else{
            findView(holder1, R.id.right_icon).setVisibility(View.GONE);
        }
    }

    private void bindCheckbox(RecyclerView.ViewHolder holder1, ECoupon coupon) {
        // 只有 mode 3、5 显示复选框
        if(mode==0||mode==1||mode==2) {
            findView(holder1, R.id.is_checked).setVisibility(View.GONE);
        } else if(mode==4){
            findView(holder1, R.id.is_checked).setVisibility(View.GONE);
        } else if (mode==3) {
            // Mode 3 compares against the coupon in Session's order info, mode 5 against the
            // cart's recommended coupon; the checkbox is reset to normal first so a recycled card
            // does not keep an old check.
            selectedCoupon = Session.getInstance().getOrderInfo().getCoupon();
            findView(holder1, R.id.is_checked).setVisibility(View.VISIBLE);
            ImageView checkView = (ImageView) findView(holder1, R.id.is_checked);
            checkView.setImageResource(R.mipmap.cart_checkbox_normal);
            // Codes are compared with TextUtils.equals, which also counts two null codes as equal.
            if (selectedCoupon != null)
                if (TextUtils.equals(coupon.getCouponCode(), selectedCoupon.getCouponCode()))
                    checkView.setImageResource(R.mipmap.cart_checkbox_checked);
        } else if (mode==5) {
            selectedCoupon = Session.getInstance().getCart().getRecommendCoupon();
            findView(holder1, R.id.is_checked).setVisibility(View.VISIBLE);
            ImageView checkView = (ImageView) findView(holder1, R.id.is_checked);
            checkView.setImageResource(R.mipmap.cart_checkbox_normal);
            if (selectedCoupon != null)
                if (TextUtils.equals(coupon.getCouponCode(), selectedCoupon.getCouponCode()))
                    checkView.setImageResource(R.mipmap.cart_checkbox_checked);
        }else {
            findView(holder1, R.id.is_checked).setVisibility(View.GONE);
        }
    }

    private void bindUsedCover(RecyclerView.ViewHolder holder1, ECoupon coupon) {
        // used_cover shows in the same modes whose text and backgrounds are greyed: 1, 2 and 4.
        if (mode==1||mode==2||mode==4) {
            findView(holder1, R.id.used_cover).setVisibility(View.VISIBLE);
        } else {
            findView(holder1, R.id.used_cover).setVisibility(View.GONE);
        }
    }

    private void bindUsedMark(RecyclerView.ViewHolder holder1, ECoupon coupon) {
        // 显示已使用角标
        if (mode==1) {
            findView(holder1, R.id.used_mark).setVisibility(View.VISIBLE);
        }else{
            findView(holder1, R.id.used_mark).setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    /**
     * The id must name a TextView inside the card; otherwise the cast or the setText call throws.
     */
    private void setTextById(RecyclerView.ViewHolder viewHolder, int id, CharSequence text) {
        ((TextView) viewHolder.itemView.findViewById(id)).setText(text);
    }

    private <T extends View> T findView(RecyclerView.ViewHolder holder1,int viewId){
        // Unchecked cast to the type the caller expects; a mismatch shows up as a
        // ClassCastException where the result is used.
        return (T)holder1.itemView.findViewById(viewId);
    }

    public void setActionListener(Marker actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onClick(View v) {
        // Reads the coupon from the tag set in onBindViewHolder; the view id picks the action:
        // base_container goes to onCouponChosen, differs to loadCommodities.
        ECoupon coupon =(ECoupon) v.getTag();
        if(v.getId()==R.id.base_container){
            if(fragment!=null){
                fragment.onCouponChosen(coupon);
            }
        }
        if(v.getId()==R.id.differs){ // 查看优惠商品
            if(fragment!=null){
                fragment.loadCommodities(coupon);
            }
        }
    }

    Marker actionListener;
}
