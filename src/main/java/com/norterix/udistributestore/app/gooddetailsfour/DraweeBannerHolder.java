package com.norterix.udistributestore.app.gooddetailsfour;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.udistributestore.app.compat.CompatUtils;
import com.norterix.udistributestore.app.R;

/**
 * Banner page holder. createView(Context) builds the image view once and UpdateUI(Context, int, String) loads a
 * URL into it.
 */
public class DraweeBannerHolder implements Holder<String> {
    private SimpleDraweeView imageView;
    @Override
    public View createView(Context context) {
        // The view is kept in a field, so each holder instance backs only one banner page.
        imageView = new SimpleDraweeView(context);
        //here to set place holder use drawee view method
        com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        hierarchy.setPlaceholderImage(CompatUtils.getDrawable(context.getResources(), R.mipmap.place_holder), ScalingUtils.ScaleType.CENTER);

        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // data is parsed as an image URI. A null data string makes Uri.parse throw.
        Uri uri = Uri.parse(data);
        imageView.setImageURI(uri);

    }

}
