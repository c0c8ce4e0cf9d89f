/*
 * A header id per position splits the list into sections. getItemOffsets makes room above each
 * section's first item, and onDrawOver paints headers into that space. The first visible item's
 * header is held between the top padding and the next section's header, which pushes it upward.
 * Header views are built and measured off-screen on first use, then drawn through
 * StickyHeaderDecoration.
 */
package com.norterix.udistributestore.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norterix.udistributestore.sticky.orientation.LinearOrientationHelper;
import com.norterix.udistributestore.sticky.render.StickyHeaderDecoration;
import com.norterix.udistributestore.stickyheader.StickyHeaderAdapter;

import java.util.HashMap;

/**
 * Section headers for a vertical list: a header above the first item of each section, and the
 * top section's header sticking to the top until the next one pushes it out. Headers are cached
 * per header id until reset().
 */
public class SectionDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderAdapter<RecyclerView.ViewHolder> adapter;
    /**
     * Keyed by header id; a header is bound once, so later data changes show only after reset().
     */
    private final HashMap<Long, View> headers = new HashMap<>();
    private final StickyHeaderDecoration renderer = new StickyHeaderDecoration(new LinearOrientationHelper());
    private final Rect offset = new Rect();

    public SectionDecoration(StickyHeaderAdapter<RecyclerView.ViewHolder> adapter) {
        this.adapter = adapter;
    }

    /** Drops the cached headers, after the data changed. */
    public void reset() {
        headers.clear();
    }

    /**
     * With ids [1, 1, 2], positions 0 and 2 start sections.
     */
    private boolean startsSection(int position) {
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    private View header(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        View header = headers.get(id);
        if (header == null) {
            RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.bindHeader(holder, position);
            header = holder.itemView;
            // The header gets the list's width inside its horizontal padding, and as much height
            // as it asks for.
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Laid out at the origin because it is never attached; the renderer places it through
            // offset.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(id, header);
        }
        return header;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The check skips views with no adapter position (such as items being removed) and
        // positions past the count.
        if (position != RecyclerView.NO_POSITION && position < adapter.getItemCount() && startsSection(position)) {
            outRect.set(0, header(parent, position).getHeight(), 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Id of the sticky header once painted; null until then, so the first valid child always
        // gets one.
        Long drawn = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= adapter.getItemCount()) continue;
            long id = adapter.getHeaderId(position);
            // After the sticky header, only the first item of another section draws one.
            if (drawn != null && (id == drawn || !startsSection(position))) continue;
            View header = header(parent, position);
            int top = (int) child.getY() - header.getHeight();
            // Example: top padding 0, first child at y = -30, header 40 gives top -70, raised to
            // 0. If the next section's item is at y = 60 with its own 40 px header, pushedTop is
            // 60 - 40 - 40 = -20, so the header moves up 20.
            if (drawn == null) top = Math.min(Math.max(parent.getPaddingTop(), top), pushedTop(parent, i, id, header));
            drawn = id;
            offset.set(child.getLeft(), top, 0, 0);
            renderer.drawHeader(parent, canvas, header, offset);
        }
    }

    /** How high the next section's header lets the sticky header stay. */
    private int pushedTop(RecyclerView parent, int from, long id, View header) {
        for (int i = from + 1; i < parent.getChildCount(); i++) {
            View next = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(next);
            if (position != RecyclerView.NO_POSITION && position < adapter.getItemCount() && adapter.getHeaderId(position) != id) {
                // The next section's header top minus this header's height, so the two just touch.
                return (int) next.getY() - header(parent, position).getHeight() - header.getHeight();
            }
        }
        // No other section is visible, so min() leaves the top as it is.
        return Integer.MAX_VALUE;
    }
}
