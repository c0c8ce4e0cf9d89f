/*
 * Shows top-level categories as large images, each of which expands in place into a flowing set of
 * its child category names; tapping a child opens GoodsZoneCategoryDetailListActivity for it. At
 * most one row is expanded: selectedPosition tracks it, and selecting another row calls
 * notifyItemChanged on the old one, whose rebind restores the collapsed 500-pixel image and hides
 * its children. Tapping the expanded row again collapses it and clears the selection.
 */
package com.norterix.udistributestore.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.udistributestore.EWidget.FlowLinearLayout;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.activity.GoodsZoneCategoryDetailListActivity;
import com.norterix.udistributestore.entity.model.GoodsCategoryEntity;

import java.util.Collection;
import java.util.List;

public class ZoneCategoryAdapter extends RecyclerView.Adapter<ZoneCategoryAdapter.ZoneCategoryViewHolder> {
    private Context context;
    private List<GoodsCategoryEntity> categories;
    /**
     * Position of the expanded row, or -1 when none is.
     */
    private int selectedPosition = -1;
    private LayoutInflater inflater;

    public ZoneCategoryAdapter(Context context, List<GoodsCategoryEntity> categories) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.categories = categories;
    }

    @Override
    public ZoneCategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_zone_category_recyclerview, viewGroup, false);
        return new ZoneCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ZoneCategoryViewHolder holder, final int position) {
        // Every bind resets the row to its collapsed look, a 500-pixel-high image with children
        // hidden; LayoutParams heights are raw pixels, not dp.
        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
        params.height = 500;
        holder.imageView.setLayoutParams(params);
        holder.imageView.setImageURI(categories.get(position).getBigPicture());
        holder.childContainer.setVisibility(View.GONE);

        // The position goes into the tag so the click handler can compare the row's bound position
        // with selectedPosition.
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with row 2 expanded, tapping row 5 shrinks row 5's image to 350 pixels,
                // rebinds row 2 collapsed, sets selectedPosition to 5 and lists row 5's children;
                // tapping row 5 again sets it back to -1, restores 500 pixels and clears the
                // children.
                int pos = (int) v.getTag();
                if (selectedPosition != pos) {
                    ViewGroup.LayoutParams params = v.getLayoutParams();
                    params.height = 350;
                    v.setLayoutParams(params);

                    setSelectedPosition(pos);
                    expandChildren(holder, pos);
                } else {
                    selectedPosition = -1;
                    ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
                    params.height = 500;
                    holder.imageView.setLayoutParams(params);
                    holder.childContainer.removeAllViews();
                    holder.childContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The previous row is notified only when one exists, since -1 is no adapter position; its
     * rebind collapses it.
     */
    private void setSelectedPosition(int position) {
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
        }
        selectedPosition = position;
    }

    private void expandChildren(ZoneCategoryViewHolder childHolder, final int position) {
        // Emptied first so expanding again does not duplicate child names.
        childHolder.childContainer.removeAllViews();
        childHolder.childContainer.setVisibility(View.VISIBLE);

        // One text view is added per child; a category with no children shows an empty but visible
        // container.
        for (int i = 0; i < categories.get(position).getChilds().size(); i++) {
            View childView = inflater.inflate(R.layout.item_zone_category_text, null);
            TextView childText = (TextView) childView.findViewById(R.id.item_zone_text);

            final String categoryName = categories.get(position).getChilds().get(i).getCategoryName();
            childText.setText(categoryName);

            // The anonymous listener can capture only final locals, hence the copy of i; the
            // child's id and code are read from categories when tapped.
            final int finalI = i;
            childText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsZoneCategoryDetailListActivity.launch(context,
                            categoryName,
                            categories.get(position).getChilds().get(finalI).getCategoryId(),
                            categories.get(position).getChilds().get(finalI).getCategoryCode());
                }
            });

            childHolder.childContainer.addView(childView);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return categories == null ? 0 : categories.size();
    }

    /**
     * Clears and refills the list given to the constructor, so that list must be non-null and
     * modifiable; the whole list is then redrawn.
     */
    public void replaceCategories(Collection<? extends GoodsCategoryEntity> categories) {
        this.categories.clear();
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    public static class ZoneCategoryViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView imageView;
        private FlowLinearLayout childContainer;

        public ZoneCategoryViewHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.item_img);
            childContainer = (FlowLinearLayout) itemView.findViewById(R.id.item_flexbox);
        }
    }
}
