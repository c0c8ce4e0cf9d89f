/*
 * Fills list rows from maps. Each row inflates the layout and, for each index i, puts the map
 * value under fromKeys[i] into the child view whose id is toIds[i]. fromKeys must hold at least as
 * many entries as toIds. Text views receive strings, with values containing ".00" run through the
 * price formatter. Image views receive a Drawable or a background resource id.
 */
package com.norterix.udistributestore.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.udistributestore.utils.PriceFormatter;

import java.util.ArrayList;
import java.util.Map;

public class MapListAdapter extends BaseAdapter {
	private ArrayList<? extends Map<String, ?>> data;
	private int layoutRes;
	private String[] fromKeys;
	private int[] toIds;
	private LayoutInflater inflater;

	public MapListAdapter(Context context, ArrayList<? extends Map<String, ?>> data, int layoutRes,
			String[] fromKeys, int[] toIds) {
		this.data = data;
		this.layoutRes = layoutRes;
		this.fromKeys = fromKeys;
		this.toIds = toIds;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is not reused.
		View ret = inflater.inflate(layoutRes, null);
		Map<String, ?> d = data.get(position);
		int to = toIds.length;
		for (int i = 0; i < to; i++) {
			bindView(ret.findViewById(toIds[i]), d, fromKeys[i], toIds[i]);
		}
		// The row's tag is its position in the data list.
		ret.setTag(position);
		return ret;
	}

	private void bindView(final View target, Map<String, ?> data, String from,
			int to) {
		Object obj = data.get(from);

		// A null value gives empty text. Any other value must be a String because of the cast. For
		// example, "12.00" contains ".00" and goes through formatPrice and toSpannable, while
		// "12.5" is shown as it is.
		if (target instanceof TextView) {
			// prices ending in ".00" are reformatted
			((TextView) target)
					.setText(obj ==null?"":(((String) obj).contains(".00") ? PriceFormatter.getInstance().toSpannable(
							PriceFormatter.formatPrice(
									String.valueOf(obj))) : String
							.valueOf(obj)));
		}

		// A Drawable becomes the image and an Integer becomes the background resource. Other value
		// types leave the view unchanged, and a missing child id gives null, which binds nothing.
		if (target instanceof ImageView) {
			if (obj instanceof Drawable) {
				((ImageView) target)
						.setImageDrawable(obj == null?null:(Drawable) obj);
			} else if (obj instanceof Integer) {
				((ImageView) target).setBackgroundResource(obj == null?null:Integer.parseInt(obj.toString()));
			}
		}
	}
}
