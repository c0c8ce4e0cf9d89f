/*
 * Shows a product's comments in a RecyclerView: each row has the user name, comment text, star
 * rating, an optional shop reply and up to five thumbnails, and a "more" link above the list is
 * passed on to a registered listener. The comment list and an optional layout manager come in
 * through the constructor. createView inflates the layout, sets the layout manager and wires the
 * "more" link; loadData then attaches the adapter and relies on the recyclerView that createView
 * looked up. Tapping a thumbnail writes that comment's small and big image URL lists and the
 * tapped index into the host activity's intent, then opens an image viewer dialog that animates
 * from the tapped view.
 */
package com.norterix.udistributestore.app.gooddetailsfour;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.base.BaseFragment;
import com.norterix.udistributestore.app.dialog.ImageViewerDialog;
import com.norterix.udistributestore.entity.model.EComment;

import java.util.ArrayList;

public class FragmentAppraiseModule extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private AppraiseAdapter adapter;
    /**
     * Null when the no-argument constructor is used; createView then falls back to a vertical
     * LinearLayoutManager.
     */
    private RecyclerView.LayoutManager layoutManager;
    private TextView moreView;
    interface OnMoreClickListener {
        void onMoreClick();
    }
    /**
     * Stays null until setOnMoreClickListener is called, and taps on the "more" link are ignored
     * until then.
     */
    private OnMoreClickListener moreListener;
    /**
     * Starts empty, so an instance made with the no-argument constructor shows no rows. The
     * adapter reads this field every time it counts or binds a row, so it always works from
     * whichever list is stored here.
     */
    private ArrayList<EComment> comments = new ArrayList<>();

    @SuppressLint("ValidFragment")
    public FragmentAppraiseModule() {

    }

    @SuppressLint("ValidFragment")
    public FragmentAppraiseModule(RecyclerView.LayoutManager layoutManager, ArrayList<EComment> comments) {
        this.layoutManager = layoutManager;
        this.comments = comments;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_appraire_module, null);
        moreView = (TextView) rootView.findViewById(R.id.fragment_appraise_more1);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_appraise_recyclerView);
        // If the caller passed a layout manager, it is used. Otherwise the list gets a
        // non-reversed vertical LinearLayoutManager.
        recyclerView.setLayoutManager(layoutManager != null ? layoutManager : new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreListener != null) {
                    moreListener.onMoreClick();
                }
            }
        });

        return rootView;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void loadData() {
        // A new adapter is made on each call. It has no data of its own and takes its rows from
        // the fragment's comments list.
        adapter = new AppraiseAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                return;
        }
    }

    class AppraiseAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return comments.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((AppraiseViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        /**
         * Fills one row from comments.get(position). The two URL lists are replaced with new ones
         * on every bind, so the image listeners made further down hold only this comment's URLs
         * and not lists left over from an item this recycled holder showed earlier.
         */
        public void bindItem(AppraiseViewHolder holder, int position) {
            holder.imageUrls = new ArrayList<String>();
            holder.bigImageUrls = new ArrayList<String>();
            holder.userName.setText(comments.get(position).getUserName());
            holder.details.setText(comments.get(position).getCommentContent());
            holder.ratingBar.setRating(Float.valueOf(comments.get(position).getCommentRate()));
            // An empty reply string hides the reply view, so a recycled row does not keep showing
            // the reply of an earlier comment.
            if (!comments.get(position).getCommentReply().equals("")) {
                String content = "[回复] " + comments.get(position).getCommentReply();
                SpannableStringBuilder builder = new SpannableStringBuilder(content);
                ForegroundColorSpan fgcspan = new ForegroundColorSpan(getResources().getColor(R.color.header_text_color));
                // The span covers indices 0 to 3, which is the four-character bracketed prefix, so
                // only that tag is colored and the space and reply text are not. For example, a
                // reply of "ok" gives a content string of length 7, and only its first four
                // characters are colored.
                builder.setSpan(fgcspan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.reply.setText(builder);
                holder.reply.setVisibility(View.VISIBLE);
            } else
                holder.reply.setVisibility(View.GONE);
            // The row of images is shown only when the small-image list is non-null and non-empty.
            // The big-image list is copied as well, and its entries are expected to line up with
            // the small images by index.
            if (comments.get(position).getCommentImages() != null && comments.get(position).getCommentImages().size() > 0) {
                holder.imageUrls.addAll(comments.get(position).getCommentImages());
                holder.bigImageUrls.addAll(comments.get(position).getCommentBigImages());
                holder.imagesLayout.setVisibility(View.VISIBLE);
                // a recycled holder may still have images hidden from an earlier item
                holder.image1.setVisibility(View.VISIBLE);
                holder.image2.setVisibility(View.VISIBLE);
                holder.image3.setVisibility(View.VISIBLE);
                holder.image4.setVisibility(View.VISIBLE);
                holder.image5.setVisibility(View.VISIBLE);
                // Each tag is the slot's zero-based index. ImageClickListener reads it back so the
                // viewer opens on the image that was tapped.
                holder.image1.setTag(0);
                holder.image2.setTag(1);
                holder.image3.setTag(2);
                holder.image4.setTag(3);
                holder.image5.setTag(4);
                // All five listeners share this holder's two lists, so each slot opens the viewer
                // over the same comment's full set of images.
                holder.image1.setOnClickListener(new ImageClickListener(holder.imageUrls, holder.bigImageUrls));
                holder.image2.setOnClickListener(new ImageClickListener(holder.imageUrls, holder.bigImageUrls));
                holder.image3.setOnClickListener(new ImageClickListener(holder.imageUrls, holder.bigImageUrls));
                holder.image4.setOnClickListener(new ImageClickListener(holder.imageUrls, holder.bigImageUrls));
                holder.image5.setOnClickListener(new ImageClickListener(holder.imageUrls, holder.bigImageUrls));
                // For a count n from 1 to 5, the first n slots load their URLs and the others are
                // set to GONE. For example, 3 images loads image1 to image3 and hides image4 and
                // image5.
                switch (comments.get(position).getCommentImages().size()) {
                    case 1:
                        holder.image1.setImageURI(Uri.parse(comments.get(position).getCommentImages().get(0)));
                        holder.image2.setVisibility(View.GONE);
                        holder.image3.setVisibility(View.GONE);
                        holder.image4.setVisibility(View.GONE);
                        holder.image5.setVisibility(View.GONE);
                        break;
                    case 2:
                        holder.image1.setImageURI(Uri.parse(comments.get(position).getCommentImages().get(0)));
                        holder.image2.setImageURI(Uri.parse(comments.get(position).getCommentImages().get(1)));
                        holder.image3.setVisibility(View.GONE);
                        holder.image4.setVisibility(View.GONE);
                        holder.image5.setVisibility(View.GONE);
                        break;
                    case 3:
                        holder.image1.setImageURI(Uri.parse(comments.get(position).getCommentImages().get(0)));
                        holder.image2.setImageURI(Uri.parse(comments.get(position).getCommentImages().get(1)));
                        holder.image3.setImageURI(Uri.parse(comments.get(position).getCommentImages().get(2)));
                        holder.image4.setVisibility(View.GONE);
                        holder.image5.setVisibility(View.GONE);
                        break;
                    case 4:
                        holder.image1.setImageURI(Uri.parse(comments.get(position).getCommentImages().get(0)));
                        holder.image2.setImageURI(Uri.parse(comments.get(position).getCommentImages().get(1)));
                        holder.image3.setImageURI(Uri.parse(comments.get(position).getCommentImages().get(2)));
                        holder.image4.setImageURI(Uri.parse(comments.get(position).getCommentImages().get(3)));
                        holder.image5.setVisibility(View.GONE);
                        break;
                    case 5:
                        holder.image1.setImageURI(Uri.parse(comments.get(position).getCommentImages().get(0)));
                        holder.image2.setImageURI(Uri.parse(comments.get(position).getCommentImages().get(1)));
                        holder.image3.setImageURI(Uri.parse(comments.get(position).getCommentImages().get(2)));
                        holder.image4.setImageURI(Uri.parse(comments.get(position).getCommentImages().get(3)));
                        holder.image5.setImageURI(Uri.parse(comments.get(position).getCommentImages().get(4)));
                        break;
                }
            } else {
                // With no images the whole image row is hidden, which also clears the images of a
                // recycled row.
                holder.imagesLayout.setVisibility(View.GONE);
            }
        }

        public AppraiseViewHolder newViewHolder(ViewGroup parent, int viewType) {
            // Inflates one row layout per holder. The viewType argument is not used, so every row
            // shares the same layout.
            return new AppraiseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_appraise1, null));
        }

        class AppraiseViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout imagesLayout;
            public RatingBar ratingBar;
            public SimpleDraweeView image1;
            public SimpleDraweeView image2;
            public SimpleDraweeView image3;
            public SimpleDraweeView image4;
            public SimpleDraweeView image5;
            public TextView userName;
            public TextView details;
            public TextView reply;
            public ArrayList<String> imageUrls;
            public ArrayList<String> bigImageUrls;

            /**
             * The child views are looked up once here, and bindItem reuses them each time the
             * holder is recycled.
             */
            public AppraiseViewHolder(View itemView) {
                super(itemView);
                imagesLayout = (LinearLayout) itemView.findViewById(R.id.item_appraire_imgs);
                ratingBar = (RatingBar) itemView.findViewById(R.id.item_appraire_ratingbar1);
                image1 = (SimpleDraweeView) itemView.findViewById(R.id.item_appraire1_img1);
                image2 = (SimpleDraweeView) itemView.findViewById(R.id.item_appraire2_img2);
                image3 = (SimpleDraweeView) itemView.findViewById(R.id.item_appraire3_img3);
                image4 = (SimpleDraweeView) itemView.findViewById(R.id.item_appraire4_img4);
                image5 = (SimpleDraweeView) itemView.findViewById(R.id.item_appraire5_img5);
                userName = (TextView) itemView.findViewById(R.id.item_appraire1_user);
                details = (TextView) itemView.findViewById(R.id.item_appraire1_details);
                reply = (TextView) itemView.findViewById(R.id.item_appraire1_reply);
            }
        }

        class ImageClickListener implements View.OnClickListener {
            public ArrayList<String> imageUrls;
            public ArrayList<String> bigImageUrls;

            public ImageClickListener(ArrayList<String> viewerUrls, ArrayList<String> bigImageUrls) {
                imageUrls = viewerUrls;
                this.bigImageUrls = bigImageUrls;
            }

            @Override
            public void onClick(View v) {
                // The tag set in bindItem is turned back into an int index. This only works on the
                // five thumbnails, which are the only views given this listener and an integer
                // tag.
                openImageViewer(activity, imageUrls, bigImageUrls, v, Integer.parseInt(v.getTag().toString()));
            }
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns off the "more" callback.
     */
    public void setOnMoreClickListener(OnMoreClickListener listener) {
        moreListener = listener;
    }

    /**
     * The data is handed over through the host activity's own intent extras, which overwrite any
     * earlier values under these three keys, and only then is the dialog built. The view is cast
     * to SimpleDraweeView for the opening animation. Any exception thrown along the way is printed
     * and swallowed, so the tap then opens nothing and the list keeps working.
     */
    public void openImageViewer(Activity activity, ArrayList<String> urls, ArrayList<String> bigUrls, View view, int index) {
        try {
            activity.getIntent().putStringArrayListExtra("COMMENT_IMAGES", urls);
            activity.getIntent().putStringArrayListExtra("COMMENT_BIG_IMAGES", bigUrls);
            activity.getIntent().putExtra("COMMENT_INDEX", index);
            ImageViewerDialog imageViewerDialog = new ImageViewerDialog(activity);
            imageViewerDialog.startAnimation((SimpleDraweeView) view);
            imageViewerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
