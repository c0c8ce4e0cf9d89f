package com.norterix.udistributestore.bottomsheet.base;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base class providing the adapter to populate pages inside of a pager.
 * <p>Subclasses must implement {@link #getCount()} and
 * {@link #isViewFromObject(View, Object)}, and override
 * {@link #instantiateItem(ViewGroup, int)} and {@link #destroyItem(ViewGroup, int, Object)}.</p>
 */
public abstract class PageAdapter {
    /**
     * Registered observers are notified through this, after the single attached observer.
     */
    private final DataSetObservable observable = new DataSetObservable();
    /**
     * The one observer attached by setObserver. It is guarded by this adapter's lock.
     */
    private DataSetObserver observer;
    
    /**
     * Return the number of views available.
     */
    public abstract int getCount();

    /**
     * Called to inform the adapter that we are about to begin updating the
     * pages that are being displayed.
     * 
     * @param container Container view of this adapter.
     */
    public void startUpdate(ViewGroup container) {
        // The ViewGroup overloads forward to the deprecated View overloads, so a subclass can
        // override either one and still be called.
        startUpdate((View) container);
    }

    /**
     * Called to inform the adapter that we are about to begin updating the
     * pages that are being displayed.
     * 
     * @param container Container view of this adapter.
     */
    @Deprecated
    public void startUpdate(View container) {
    }

    /**
     * Create the page for the given position.
     * 
     * @param container The containing View in which the page will be shown.
     * @param position The page position to be instantiated.
     * @return Returns an Object representing the new page.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        // Forwards to the View overload. One of the two must be overridden, or that overload
        // throws.
        return instantiateItem((View) container, position);
    }

    /**
     * Create the page for the given position.
     * 
     * @param container The containing View in which the page will be shown.
     * @param position The page position to be instantiated.
     * @return Returns an Object representing the new page.
     */
    @Deprecated
    public Object instantiateItem(View container, int position) {
        // This throws by default, so a subclass must override one of the two instantiateItem
        // overloads.
        throw new UnsupportedOperationException(
                "Required method instantiateItem was not overridden");
    }

    /**
     * Remove a page for the given position.
     * 
     * @param container The containing View from which the page will be removed.
     * @param position The page position to be removed.
     * @param object The same object that was returned by
     * {@link #instantiateItem(ViewGroup, int)}.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyItem((View) container, position, object);
    }

    /**
     * Remove a page for the given position.
     * 
     * @param container The containing View from which the page will be removed.
     * @param position The page position to be removed.
     * @param object The same object that was returned by
     * {@link #instantiateItem(View, int)}.
     */
    @Deprecated
    public void destroyItem(View container, int position, Object object) {
        // This throws by default, so a subclass must override one of the two destroyItem
        // overloads.
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    /**
     * Called to inform the adapter which page is currently considered to
     * be the "primary" one.
     * 
     * @param container The containing View.
     * @param position The page position that is now the primary.
     * @param object The same object that was returned by
     * {@link #instantiateItem(ViewGroup, int)}.
     */
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        setPrimaryItem((View) container, position, object);
    }

    /**
     * Called to inform the adapter which page is currently considered to
     * be the "primary" one.
     * 
     * @param container The containing View.
     * @param position The page position that is now the primary.
     * @param object The same object that was returned by
     * {@link #instantiateItem(View, int)}.
     */
    @Deprecated
    public void setPrimaryItem(View container, int position, Object object) {
    }

    /**
     * Called when all processing associated with the current update has
     * concluded.
     * @param container The containing View to finish processing at.
     */
    public void finishUpdate(ViewGroup container) {
        finishUpdate((View) container);
    }

    /**
     * Called when all processing associated with the current update has
     * concluded.
     * @param container The containing View to finish processing at.
     */
    @Deprecated
    public void finishUpdate(View container) {
    }

    /**
     * Determine whether the given object represents a page associated with
     * the given View.
     * 
     * @param view The View object to test.
     * @param object The object previously returned by instantiateItem.
     * @return True if view is associated with the object, false otherwise.
     */
    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Save any instance-specific state for this adapter.
     * 
     * @return Any object representing the state of this adapter.
     */
    public Parcelable saveState() {
        // Null means there is no state to save. restoreState does nothing by default, to match.
        return null;
    }

    /**
     * Restore any previous instance-specific state of this adapter.
     * @param state The state object originally returned by
     * {@link #saveState()}.
     * @param loader A ClassLoader the adapter may use to load inner objects
     * from the state, if needed.
     */
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returns the position of the given item; the default is -1.
     */
    public int getItemPosition(Object object) {
        // FragmentPageAdapter returns -2 instead for objects that are not in its list.
        return -1;
    }
    
    public float getPageWidth(int position) {
        // By default every page gets a width factor of 1.
        return 1.f;
    }
    
    /**
     * Notifies the attached observer and all registered observers that the
     * data in the adapter changed.
     */
    public void notifyDataSetChanged() {
        
        // The lock covers only the attached observer, so it can't be swapped mid-call. Registered
        // observers are notified after the lock is released.
        synchronized (this) {
            if (observer != null) {
                observer.onChanged();
            }
        }
        observable.notifyChanged();
    }
    
    /**
     * Replaces any earlier observer. Passing null detaches it. This is package-private, so only
     * classes in this package can attach one.
     */
    void setObserver(DataSetObserver observer) {
        synchronized (this) {
            this.observer = observer;
        }
    }
}
