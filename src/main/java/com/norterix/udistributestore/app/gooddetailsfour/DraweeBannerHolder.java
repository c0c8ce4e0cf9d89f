package com.norterix.udistributestore.app.gooddetailsfour;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.bigkoo.convenientbanner.a.b;
import com.facebook.drawee.drawable.n;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.udistributestore.app.DrawableUtils.CompatUtils;
import com.norterix.udistributestore.app.R;

/**
 * Banner page holder. a(Context) builds the image view once and a(Context, int, String) loads a
 * URL into it.
 */
public class DraweeBannerHolder implements b<String> {
    private SimpleDraweeView imageView;
    @Override
    public View a(Context context) {
        // The view is kept in a field, so each holder instance backs only one banner page.
        imageView = new SimpleDraweeView(context);
        //here to set place holder use drawee view method
        com.facebook.drawee.generic.a hierarchy = imageView.getHierarchy();
        hierarchy.a(n.b.a);
        hierarchy.a(CompatUtils.getDrawable(context.getResources(), R.mipmap.place_holder), n.b.e);

        return imageView;
    }

    @Override
    public void a(Context context, int position, String data) {
        // data is parsed as an image URI. A null data string makes Uri.parse throw.
        Uri uri = Uri.parse(data);
        imageView.setImageURI(uri);

    }

}
