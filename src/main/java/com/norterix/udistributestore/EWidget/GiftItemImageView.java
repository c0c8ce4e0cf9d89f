/*
 * Image tile built on MultiLayoutImageView. It loads a picture into its img_background drawee and
 * carries a small badge showing 赠, which is visible only for type 6. initLayout creates and
 * attaches the badge, so setType needs it to have run first.
 */
package com.norterix.udistributestore.EWidget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.udistributestore.app.R;

public class GiftItemImageView extends MultiLayoutImageView {

    private TextView badgeView;


    public GiftItemImageView(Context context) {
        super(context);
    }

    public GiftItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Type 6 shows the badge; any other value hides it with GONE, which also frees its space.
     */
    public void setType(int type) {
        switch (type) {
            case 6: {
                badgeView.setVisibility(VISIBLE);
                badgeView.invalidate();
                break;
            }
            default: {
                badgeView.setVisibility(GONE);
                badgeView.invalidate();
                break;
            }
        }

    }

    public void setImage(String url) {
        Uri uri = Uri.parse(url);
        // The img_background view must be present among this view's descendants; it is looked up
        // again on each call.
        SimpleDraweeView drawee = (SimpleDraweeView) this.findViewById(R.id.img_background);
        drawee.setImageURI(uri);
    }

    @Override
    public void initLayout() {
        badgeView = new TextView(this.getContext().getApplicationContext());

        new TypedValue();

        DisplayMetrics dm = this.getResources().getDisplayMetrics();

        // The badge is 20 dp square, placed 11 dp from the top and 46 dp from the left through
        // RelativeLayout margins. The dp values are converted with the resources' display metrics.
        int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, dm);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm);
        int lp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, dm);

        RelativeLayout.LayoutParams lpbadge = new RelativeLayout.LayoutParams(size, size);
        lpbadge.topMargin = p;
        lpbadge.leftMargin = lp;
        badgeView.setLayoutParams(lpbadge);
        badgeView.setBackgroundResource(R.drawable.shape_settle_zeng_bg);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setText("赠");
        badgeView.setTextColor(Color.WHITE);

        this.addView(badgeView);
        // Stays hidden until setType is called with type 6.
        badgeView.setVisibility(GONE);
    }

}
