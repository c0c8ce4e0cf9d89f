/*
 * Backs a single-choice grid of category tabs built from the caller's ECategoryChild list. When
 * that list is non-empty, the constructor puts a 全部 entry before it in sourceList.
 * buildDisplayList then derives displayList from sourceList according to expanded. getView binds
 * each cell's CheckBox and keeps every CheckBox it inflates in checkBoxes, so a click can uncheck
 * all of them. A click then either flips expanded through setExpanded or records selectedName and
 * reports the choice to the CategoryTabListener.
 */
package com.norterix.udistributestore.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.entity.model.ECategoryChild;
import com.norterix.udistributestore.utils.TimeLogger;

import java.util.ArrayList;

/**
 * GridView的分类标签适配器（单选）
 * 每个item的CheckBox都设置了在显示列表中的序号，通过checkBox的getTag()方法取出
 */
public class CategoryTabAdapter extends BaseAdapter {

    //选中的颜色
    private int selectedColor = Color.parseColor("#008842");
    //无选中的颜色
    private int normalColor = Color.parseColor("#8d8a8a");

    private ArrayList<ECategoryChild> displayList;
    /**
     * Holds the 全部 entry followed by the caller's categories and is not changed after
     * construction, so every rebuild starts from the full list.
     */
    private ArrayList<ECategoryChild> sourceList;
    private Context context;
    private ECategoryChild allItem = new ECategoryChild();
    /**
     * The toggle entries are reused on every rebuild, and only their CategoryName is set, so
     * clicks recognise them by that text.
     */
    private ECategoryChild moreItem = new ECategoryChild();
    private ECategoryChild collapseItem = new ECategoryChild();
    private String logTag = "AdpGV_GoodsListWTwo";
    /**
     * 记录所有标题的标记（就像Gridview一样）
     */
    private ArrayList<CheckBox> checkBoxes;
    /**
     * 记录当前点击的选中项
     */
    private String selectedName = "全部";
    /**
     * This flag only matters when sourceList has more than eight items; for shorter lists
     * buildDisplayList forces it to true, and no toggle is shown.
     */
    private boolean expanded = false;
    private boolean initialized = false;
    private CategoryTabListener categoryListener;

    //构造函数
    public CategoryTabAdapter(Context ctx, ArrayList<ECategoryChild> data) {
        displayList = new ArrayList<ECategoryChild>();
        sourceList = new ArrayList<ECategoryChild>();
        checkBoxes = new ArrayList<CheckBox>();
        if (data == null) {
            Log.e(logTag, "二参构造方法传入的数据data不能为null");
        } else {
            expanded = false;
            allItem.CategoryName = "全部";
            allItem.CategoryId = "ALL";
            sourceList.clear();
            // An empty data list leaves both lists empty, so the grid shows nothing, not even 全部.
            if (data.size() > 0) {
                sourceList.add(allItem);
                sourceList.addAll(data);
                buildDisplayList(sourceList);
            }

            context = ctx;
        }
    }

    @Override
    public int getCount() {
        return (displayList.size());
    }


    @Override
    public Object getItem(int position) {
        return displayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * HeaderHolder是为了缓存当前的View，找到CheckBox，要给它加上一个tag（他的序号）好判断
     * 设置HeaderHolder的CheckBox的文字
     * 设置点击事件：先把所有的恢复，这是为了单选之后取消原来的选中状态
     * 所有的CheckBox都存到checkBoxes中
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        /**
         * 设置页面
         */
        HeaderHolder holder;
        if (convertView == null) { //如果没有对应的view，也就是说没有holder，那就给holder

            holder = new HeaderHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_good_list_header, null);//加对应布局

            holder.checkBox = (CheckBox) convertView.findViewById(R.id.box_list_head);//给组件布局
            checkBoxes.add(holder.checkBox);//把这个给存起来~

            convertView.setTag(holder);//存入tag
        } else {
            holder = (HeaderHolder) convertView.getTag();//取出 tag
        }

        // Toggle cells are told apart from categories by name alone and get a drop-down or drop-up
        // arrow on the right. Other cells have their drawables cleared, since a recycled cell may
        // have shown a toggle before.
        boolean isMore = displayList.get(position).CategoryName.equalsIgnoreCase("更多");
        boolean isClose = displayList.get(position).CategoryName.equalsIgnoreCase("收起");
        if (isMore) {
            holder.checkBox.setCompoundDrawablesWithIntrinsicBounds(
                    context.getResources().getDrawable(R.drawable.btn_dropnull),
                    null,
                    context.getResources().getDrawable(R.drawable.btn_dropdown),
                    null);
        } else if (isClose) {
            holder.checkBox.setCompoundDrawablesWithIntrinsicBounds(
                    context.getResources().getDrawable(R.drawable.btn_dropnull),
                    null,
                    context.getResources().getDrawable(R.drawable.btn_dropup),
                    null);
        } else {
            holder.checkBox.setCompoundDrawablesWithIntrinsicBounds(null,
                    null, null, null);
        }

        holder.checkBox.setText(displayList.get(position).CategoryName);

        // The position is stored on the CheckBox because the cell is recycled; the click handler
        // reads it back, so it refers to the item bound now.
        holder.checkBox.setTag(position); //每个组装tag 好区分他现在是在第几个位置上

        //当已经选择的name等于序号对应的数组的content 就说明这个选中了
        if (displayList.get(position).CategoryName.equals(selectedName)) {
            holder.checkBox.setChecked(true);
            holder.checkBox.setTextColor(selectedColor);
        } else {
            holder.checkBox.setChecked(false);
            holder.checkBox.setTextColor(normalColor);
        }

        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int pos = (Integer) view.getTag();
                // Unchecks every CheckBox ever inflated, the clicked one included, before
                // re-checking the clicked one, which gives single choice across all cells.
                clearCheckedStates(); //去除所有的选中效果
                ((CheckBox) view).setChecked(true);
                ((CheckBox) view).setTextColor(selectedColor);
                ECategoryChild item = displayList.get(pos);

                if (item != null) {

                    // A toggle click only rebuilds the list and returns, so selectedName and the
                    // listener are untouched, and the redraw highlights the earlier selection
                    // again.
                    if (!expanded) {//当前收起
                        if (item.CategoryName.equalsIgnoreCase("更多")) {
                            setExpanded(true);
                            return;
                        }
                    } else {//展开
                        if (item.CategoryName.equalsIgnoreCase("收起")) {
                            setExpanded(false);
                            return;
                        }
                    }
                    selectedName = displayList.get(pos).CategoryName;
                    if (categoryListener != null)
                        categoryListener.onCategorySelected(pos, displayList);
                    TimeLogger.logInfo(logTag, "selCategoryName :" + selectedName + " selCategoryiD:" + displayList.get(pos).CategoryId);
                }

            }
        });
        return convertView;  //返回这个view
    }

    private void buildDisplayList(ArrayList<ECategoryChild> data) {
        displayList.clear();
        // Up to eight items, counting 全部, are all shown with no toggle. Above that, the collapsed
        // list shows the first seven plus 更多, eight cells in all. For example, 12 categories give
        // 13 items: collapsed shows 全部, six categories and 更多; expanded shows all 13 plus 收起.
        if (data.size() <= 8) {
            expanded = true;
            for (int i = 0; i < data.size(); i++)
                displayList.add(data.get(i));
        } else {
            if (expanded) {
                for (int i = 0; i < data.size(); i++)
                    displayList.add(data.get(i));
                collapseItem.CategoryName = "收起";
                displayList.add(collapseItem);
            } else {
                for (int i = 0; i < 7; i++)
                    displayList.add(data.get(i));
                moreItem.CategoryName = "更多";
                displayList.add(moreItem);
            }
        }
    }

    /**
     * 取消所有的标记
     */
    private void clearCheckedStates() {

        for (int i = 0; i < checkBoxes.size(); i++) {
            checkBoxes.get(i).setChecked(false);
            checkBoxes.get(i).setTextColor(normalColor);
        }
    }


    /**
     * 头部标签
     */
    public class HeaderHolder {
        public CheckBox checkBox;
    }


    /**
     * Rebuilds displayList from sourceList and redraws. For eight items or fewer, buildDisplayList
     * sets expanded back to true whatever is passed here.
     */
    public void setExpanded(boolean expand) {
        expanded = expand;
        buildDisplayList(sourceList);
        this.notifyDataSetChanged();
    }

    public void setCategoryListener(CategoryTabListener listener) {
        // A null listener is ignored, so a listener once set cannot be cleared this way.
        if (listener != null)
            categoryListener = listener;
    }

    public void setSelectedName(String name) {
        // An empty name falls back to 全部. The name itself must not be null, because equals is
        // called on it. Only the highlight changes; no listener is called.
        selectedName = name.equals("") ? "全部" : name;
        this.notifyDataSetChanged();
    }

    public interface CategoryTabListener {
        public void onCategorySelected(int position, ArrayList<ECategoryChild> categories);
    }
}
