/*
 * Lists second-level category names, marks each as selected from the entity's own flag, and
 * reports taps with the category's position and id to a listener. The shown selection comes only
 * from the entities' flag; the adapter never changes it.
 */
package com.norterix.udistributestore.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.entity.model.GoodsCategoryCommoditysEnity;

import java.util.List;

public class SecondCategoryAdapter extends RecyclerView.Adapter
        <SecondCategoryAdapter.CategoryViewHolder> {

    private Context context;
    private List<GoodsCategoryCommoditysEnity> categories;
    private OnCategoryClickListener listener;

    public SecondCategoryAdapter(Context context, List<GoodsCategoryCommoditysEnity> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root's layout_width and layout_height from XML
        // are not applied.
        return new CategoryViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_second_category, null));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder categoryViewHolder, final int position) {
        categoryViewHolder.nameView.setText(categories.get(position).getCategoryName());
        // setSelected is reapplied on every bind, so a recycled view never keeps the previous
        // row's highlight.
        categoryViewHolder.nameView.setSelected(categories.get(position).isSeleted());

        categoryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position and id captured at bind time; a tap with no listener
                    // set does nothing.
                    listener.onCategoryClick(position, categories.get(position).getCategoryId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return categories == null ? 0 : categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.textview_categoryname);
        }
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(int position, String categoryId);
    }
}
