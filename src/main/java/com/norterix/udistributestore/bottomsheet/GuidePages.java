/*
 * Keeps the fragments and their GuideItems as two parallel stacks whose top is the last index, and
 * drives the pager and title bar from them. attach must run before the first add, because show
 * uses the root view and the adapter that attach sets. Each add or remove that leaves a page
 * refreshes the title bar, the adapter and the current item, then reports the selected page.
 */
package com.norterix.udistributestore.bottomsheet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.bottomsheet.base.FragmentPageAdapter;
import com.norterix.udistributestore.bottomsheet.base.PopupGuideViewPager;

import java.util.ArrayList;

/**
 * The page stack behind both sheet kinds: title bar per GuideItem, fragments in the
 * PopupGuideViewPager, slide in/out by slideDistance, taps reported to the GuideListener.
 */
class GuidePages {

    /**
     * Index i of fragments and of items belongs to the same page; add and remove change both
     * together. The adapter is given this same list, so it sees every change once notified.
     */
    final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<GuideItem> items = new ArrayList<>();
    private final GuideCallback sheet;
    GuideListener listener;
    /**
     * Translation in pixels, read by attach and slideOut, so it must be set before attach. For
     * example, 300 starts the container 300 px lower and animates it up to 0.
     */
    int slideDistance;
    private View root;
    private PopupGuideViewPager pager;
    private FragmentPageAdapter adapter;

    GuidePages(GuideCallback sheet) {
        this.sheet = sheet;
    }

    /** Binds the sheet layout; the pages become children of the given manager. */
    void attach(View root, FragmentManager fragmentManager) {
        this.root = root;
        pager = root.findViewById(R.id.guide_viewpager);
        adapter = new FragmentPageAdapter(pager, fragmentManager, fragments) {
            @Override
            public void configureFragment(Fragment fragment, int position) {
            }
        };
        pager.setAdapter(adapter);
        // top() is the top page's index: 2 with three pages, and -1 once the stack is empty.
        root.findViewById(R.id.guide_background).setOnClickListener(v -> {
            if (listener != null) listener.onBackgroundClick(sheet, top());
        });
        root.findViewById(R.id.guide_left_button).setOnClickListener(v -> {
            if (listener != null) listener.onLeftButtonClick(sheet, top());
        });
        root.findViewById(R.id.guide_right_button).setOnClickListener(v -> {
            if (listener != null) listener.onRightButtonClick(sheet, top());
        });
        View container = root.findViewById(R.id.guide_container);
        // Makes the content consume its own taps, so they do not pass to views beneath it.
        container.setClickable(true);
        container.setTranslationY(slideDistance);
        container.animate().translationY(0).start();
        if (listener != null) listener.onContentAttached(root);
    }

    private int top() {
        return fragments.size() - 1;
    }

    void add(Fragment fragment, GuideItem item) {
        fragments.add(fragment);
        items.add(item);
        show();
    }

    /** Pops the top page; false when none is left. */
    boolean remove() {
        if (fragments.isEmpty()) return false;
        Fragment removed = fragments.remove(top());
        items.remove(items.size() - 1);
        // Show runs only while a page is left, because items.get(top()) with an empty stack would
        // read index -1 and throw.
        if (!fragments.isEmpty()) show();
        if (listener != null) listener.onPageRemoved(removed);
        // With one page this pops it, reports onPageRemoved and returns false; the caller then
        // closes the sheet.
        return !fragments.isEmpty();
    }

    private void show() {
        GuideItem item = items.get(top());
        ((TextView) root.findViewById(R.id.guide_title)).setText(item.title);
        root.findViewById(R.id.guide_left_button).setVisibility(item.backVisible ? View.VISIBLE : View.INVISIBLE);
        root.findViewById(R.id.guide_right_button).setVisibility(item.closeVisible ? View.VISIBLE : View.INVISIBLE);
        // The pager learns the new count before setCurrentItem; it clamps the current index to the
        // count minus one.
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(top());
        if (listener != null) listener.onPageSelected(fragments.get(top()));
    }

    /** Slides the sheet out, then runs end. */
    void slideOut(Runnable end) {
        // Before attach there is nothing to animate, so end runs at once.
        if (root == null) {
            end.run();
            return;
        }
        root.findViewById(R.id.guide_container).animate().translationY(slideDistance).withEndAction(end).start();
    }
}
