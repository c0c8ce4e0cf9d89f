package com.norterix.udistributestore.bottomsheet.base;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

/**
 * Implementation of {@link PageAdapter} that
 * represents each page as a {@link Fragment} kept in the fragment manager.
 * 
 * <p>The host container must have a valid ID set.</p>
 * 
 * <p>Subclasses only need to implement {@link #getItem(int)}
 * and {@link #getCount()} to have a working adapter.</p>
 */
public abstract class FragmentPagerAdapter extends PageAdapter {
    /**
     * Fragments are added, attached and detached through this manager, and looked up by tag.
     */
    private final FragmentManager fragmentManager;
    /**
     * Batches the fragment operations of one update. It is opened lazily and committed in
     * finishUpdate. Null means no update is open.
     */
    private FragmentTransaction curTransaction = null;
    /**
     * The fragment whose menu and user-visible hint are currently on.
     */
    private Fragment curPrimaryItem = null;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
    
    /**
     * Return the Fragment associated with a specified position.
     */
    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
        // Fragment tags and add() both use the container id, so a container without one can't hold
        // pages.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // One transaction is shared by every instantiateItem and destroyItem call until
        // finishUpdate.
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }

        final long itemId = getItemId(position);

        // Do we already have this fragment?
        String name = makeFragmentName(container.getId(), itemId);
        // A fragment that was only detached keeps its tag, so it is attached again instead of
        // being rebuilt by getItem.
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            curTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            curTransaction.add(container.getId(), fragment,
                    makeFragmentName(container.getId(), itemId));
        }
        // New or reattached pages start with menu and visibility hint off, unless they are already
        // the primary page.
        if (fragment != curPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        curTransaction.detach((Fragment)object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment)object;
        // Flags change only when the primary page changes. A null object turns off the old primary
        // and leaves none.
        if (fragment != curPrimaryItem) {
            if (curPrimaryItem != null) {
                curPrimaryItem.setMenuVisibility(false);
                curPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            curPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            // Commits synchronously, allowing state loss, so pages exist when this returns.
            // Clearing the field makes the next update open a fresh transaction.
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches a view only if it is that fragment's root view. Before the fragment has a
        // view, nothing matches.
        return ((Fragment)object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
    
    /**
     * Return a unique identifier for the item at the given position.
     *
     * <p>The default implementation returns the given position.</p>
     *
     * @param position Position within this adapter
     * @return Unique identifier for the item at position
     */
    public long getItemId(int position) {
        // Tags are built from this id, so if items can change position an override must return a
        // stable id.
        return position;
    }

    private static String makeFragmentName(int viewId, long id) {
        // For example, container id 5 and item id 2 give "android:switcher:5:2".
        return "android:switcher:" + viewId + ":" + id;
    }
}
