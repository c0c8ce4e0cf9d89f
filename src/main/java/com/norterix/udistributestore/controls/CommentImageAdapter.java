/*
 * Shows a row of comment screenshot thumbnails in a RecyclerView. Each cell is a 72dp square
 * ImageView built in code, and Universal Image Loader fills it from the images list. Binding
 * stores the cell's position in the view's tag, and the click listener attached when the holder is
 * created reads that tag back. On a click, the thumbnail list, the large-image list and the index
 * are written onto the hosting activity's own intent before an ImageViewerDialog is shown, so the
 * dialog gets them from that intent. When a holder is recycled, its drawable's callback is
 * detached.
 */
package com.norterix.udistributestore.controls;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.dialog.ImageViewerDialog;
import com.norterix.udistributestore.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * 评论截图item
 */
public class CommentImageAdapter extends RecyclerView.Adapter {
    /**
     * Sets the item count and what each cell shows; a null constructor argument is replaced by an
     * empty list. The caller's list is kept by reference, not copied.
     */
    public ArrayList<String> images;
    /**
     * Only handed to the viewer and never indexed here, so its length is not checked against
     * images.
     */
    public ArrayList<String> bigImages;
    private DisplayImageOptions displayOptions;
    private Activity activity;

    public CommentImageAdapter(ArrayList<String> images, Activity activity,ArrayList<String> bigImages) {
        this.activity = activity;
        if (images != null) {
            this.images = images;
        }else {
            this.images = new ArrayList<String>();
        }
        if (bigImages != null) {
            this.bigImages = bigImages;
        }else {
            this.bigImages = new ArrayList<String>();
        }

        // The memory cache is off and the disk cache is on. The loading drawable is shown while
        // loading and when the URI is empty, and RGB_565 decodes without alpha.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.im_list_loading)
                .showImageOnLoading(R.drawable.im_list_loading)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
    @Override
    public int getItemCount() {
        // Returns 0 if the public images field has been set to null from outside.
        return images == null ? 0 : images.size();
    }

    /**
     * Acts only on an ImageView that holds a BitmapDrawable. Clearing the callback unhooks the
     * drawable from the view; the bitmap itself is left alone.
     */
    void releaseImage(View view) {
        if (view == null || !(view instanceof ImageView))return;
        Drawable draw = ((ImageView)view).getDrawable();
        if (draw == null || !(draw instanceof BitmapDrawable))return;

        draw.setCallback(null);
    }

    /**
     * Runs from onViewRecycled: the base handling happens first, then the thumbnail's drawable is
     * detached.
     */
    public void recycleViewHolder(ImageViewHolder holder) {
        super.onViewRecycled(holder);
       releaseImage(holder.image);
    }

    public void bindImage(ImageViewHolder holder, int position) {
        //设置图片显示
        ImageLoader.getInstance().displayImage(images.get(position), holder.image, displayOptions);
        // The click listener casts this tag to int, so a cell must be bound before it can be
        // clicked; the value is the position at bind time.
        holder.image.setTag(position);
    }

    public ImageViewHolder createImageViewHolder(ViewGroup parent, final int viewType) {

        ImageView image = new ImageView(parent.getContext());

        int dp = ScreenUtils.from(parent.getContext()).dpToPx(72.0F);

        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp, dp);
        // The right margin is 15 raw pixels, not converted from dp like the size.
        params.rightMargin = 15;
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView v1 = (ImageView) v;
                int index = (int) v1.getTag();

                // These extras go onto the activity's existing intent, so each click overwrites
                // the values left by the previous click.
                activity.getIntent().putStringArrayListExtra("COMMENT_IMAGES",images);
                activity.getIntent().putStringArrayListExtra("COMMENT_BIG_IMAGES",bigImages);
                activity.getIntent().putExtra("COMMENT_INDEX", index);

                ImageViewerDialog dialog = new ImageViewerDialog(activity);
                dialog.startAnimation(v1);
                dialog.show();
            }
        });
        image.setLayoutParams(params);

        return new ImageViewHolder(image);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever makes ImageViewHolder instances.
        bindImage((ImageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleViewHolder((ImageViewHolder) holder);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView;
        }

    }
}
