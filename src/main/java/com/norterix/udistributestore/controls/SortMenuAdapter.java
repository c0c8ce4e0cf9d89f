/*
 * Backs a dropdown list of string options in which one option, chosen at construction, is marked.
 * Its text is base_green and its check icon is visible, while every other row uses the hint color
 * with the icon invisible. Rows are inflated from sortmenu_list_item and reused through a
 * ViewHolder in the tag.
 */
package com.norterix.udistributestore.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;

/**
 * 列表式下拉菜单Adapter
 */
public class SortMenuAdapter extends BaseAdapter {
    public String[] items = null;
    LayoutInflater inflater;
    /**
     * Set only in the constructor, so the marked row stays the same for the adapter's lifetime.
     */
    private int selectedIndex = 0;
    Context context;

    public SortMenuAdapter(String[] items, Context context, int selectedIndex) {
        this.items = items;
        this.context = context;
        this.selectedIndex = selectedIndex;
        inflater = LayoutInflater.from(context);
        // Out-of-range values fall back to 0: with 3 items, both 5 and -1 become 0. items must be
        // non-null here because its length is read.
        if (this.selectedIndex < 0 || this.selectedIndex > this.items.length - 1)
            this.selectedIndex = 0;
    }

    @Override
    public int getCount() {

        // Guards against the public items field being set to null after construction.
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with the parent and attachToRoot false lets the parent's layout params
            // apply without adding the row twice.
            convertView = inflater.inflate(R.layout.sortmenu_list_item, parent, false);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.img_menuimage);
            viewHolder.text = (TextView) convertView.findViewById(R.id.txt_menutext);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.text.setText(items[position]);
        boolean isSelected = position == selectedIndex;
        viewHolder.text.setTextColor(context.getResources().getColor(isSelected ? R.color.base_green :R.color.item_contenthint_color  ));
        // INVISIBLE rather than GONE keeps the icon's space, so text in rows with and without the
        // icon stays aligned.
        viewHolder.icon.setVisibility( isSelected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;

        TextView text;
    }

}
