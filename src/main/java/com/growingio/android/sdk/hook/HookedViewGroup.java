/*
 * Wraps a window's first child in a FrameLayout so that layout, scroll and touch activity can be
 * observed without changing the content. The constructor moves the child into this wrapper, unless
 * a finite view Animation is still running. In that case it posts a shared rehook task and does
 * not hook. Infinite animations found during the scan are started again after the move. Once
 * attached, layout and scroll listeners are registered, and touch-downs and touch-ups schedule
 * tasks while the event still takes FrameLayout's normal interception path.
 */
package com.growingio.android.sdk.hook;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;

import com.growingio.android.sdk.util.Logger;
import com.growingio.android.sdk.util.TaskScheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HookedViewGroup
  extends FrameLayout
{
  private static Runnable rehookTask = new RehookTask();
  private View content;
  private boolean hasFiniteAnimation = false;
  private boolean hasInfiniteAnimation = false;
  private IntervalTask intervalTask;
  Runnable checkTask = new CheckTask(this);
  private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new HookedLayoutListener(this);
  MessageProcessor messageProcessor;
  /**
   * Initialized before the constructor body runs, which matters because getAnimationDuration adds
   * to it during the scan; set to null once hooking completes.
   */
  private List pendingAnimations = new ArrayList();
  private ViewTreeObserver.OnScrollChangedListener scrollListener = new HookedScrollListener(this);
  
  public HookedViewGroup(Context context, ViewGroup viewGroup)
  {
    super(context);
    viewGroup.requestLayout();
    messageProcessor = getMessageProcessor();
    View childView = viewGroup.getChildAt(0);
    // This scan also sets both animation flags and fills pendingAnimations.
    long l = getMaxAnimationDuration(childView);
    if ((hasFiniteAnimation) && (l > 0L))
    {
      if (((this instanceof HookedPopupViewGroup)) && (Build.VERSION.SDK_INT < 23))
      {
        Log.i("GIO.HookedViewGroup", "Can't hook PopupWindow with Animations on Lollipop or below, please use Animators instead.");
        WindowHookHelper.onHookSkipped(viewGroup);
        return;
      }
      // Hook again once the running animations have finished.
      TaskScheduler.removeCallbacks(rehookTask);
      // The delay is the longest finite duration plus 500 ms, e.g. a longest animation of 600 ms
      // gives a rehook after 1100 ms.
      TaskScheduler.postDelayed(rehookTask, l + 500L);
      Logger.debug("GIO.HookedViewGroup", "skip hook for " + viewGroup + " rehook after " + (l + 500L) + " have infinite " + hasInfiniteAnimation);
      return;
    }
    // Focus is read before the child is detached and requested again once it sits under this
    // wrapper.
    View focusedView = childView.findFocus();
    viewGroup.removeViewAt(0);
    setContent(childView);
    viewGroup.addView(this, 0);
    if (focusedView != null) {
      focusedView.requestFocus();
    }
    Iterator iterator = pendingAnimations.iterator();
    while (iterator.hasNext()) {
      ((Animation)iterator.next()).startNow();
    }
    pendingAnimations = null;
    Logger.debug("GIO.HookedViewGroup", "hooked window " + viewGroup);
  }
  
  private long getAnimationDuration(Animation animation)
  {
    long l;
    // A set takes the longest of its members; a repeat count of -1 (Animation.INFINITE) is queued
    // in pendingAnimations and counts as 0.
    if ((animation instanceof AnimationSet))
    {
      l = 0L;
      Iterator iterator = ((AnimationSet)animation).getAnimations().iterator();
      while (iterator.hasNext()) {
        l = Math.max(l, getAnimationDuration((Animation)iterator.next()));
      }
    }
    else if (animation.getRepeatCount() != -1)
    {
      int i = animation.getRepeatCount();
      // A repeat count of 0 counts as one run, e.g. count 2 with a 300 ms duration gives 600 ms.
      l = (i <= 0 ? 1 : i) * animation.getDuration();
      Logger.debug("GIO.HookedViewGroup", "got " + animation + " duration=" + l);
      hasFiniteAnimation = true;
    }
    else
    {
      // Infinite animations are restarted after the hook.
      this.hasInfiniteAnimation = true;
      this.pendingAnimations.add(animation);
      Logger.debug("GIO.HookedViewGroup", "got infinite " + animation);
      l = 0L;
    }
    return l;
  }
  
  private long getMaxAnimationDuration(View view)
  {
    Animation animation = view.getAnimation();
    long l = 0L;
    // Only animations that have started and not ended count; children are scanned recursively and
    // the largest value wins.
    if ((animation != null) && (animation.hasStarted()) && (!animation.hasEnded())) {
      l = getAnimationDuration(animation);
    }
    if ((view instanceof ViewGroup))
    {
      ViewGroup group = (ViewGroup)view;
      int k = group.getChildCount();
      for (int j = 0; j < k; j++) {
        l = Math.max(l, getMaxAnimationDuration(group.getChildAt(j)));
      }
    }
    return l;
  }
  
  private void setContent(View view)
  {
    if (content != null) {
      removeView(content);
    }
    content = view;
    addView(content);
  }
  
  protected MessageProcessor getMessageProcessor()
  {
    return MessageProcessor.getInstance();
  }
  
  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    getViewTreeObserver().addOnScrollChangedListener(scrollListener);
  }
  
  @Override
  protected void onDetachedFromWindow()
  {
    // removeOnGlobalLayoutListener exists only from API 16, so older versions use the deprecated
    // name.
    if (Build.VERSION.SDK_INT < 16) {
      getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
    } else {
      getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
    getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    super.onDetachedFromWindow();
  }
  
  @Override
  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    switch (event.getAction() & 0xFF)
    {
    case 0:
      if (intervalTask != null)
      {
        // Masked action 0 is a touch-down: it cancels the pending interval runnable and, if that
        // task repeats, reschedules it one second later.
        removeCallbacks(intervalTask.getRunnable());
        if (intervalTask.isRepeating()) {
          postDelayed(intervalTask.getRunnable(), 1000L);
        }
      }
      break;
    case 1:
      ViewParent parent = getParent();
      if ((parent != null) && ((parent instanceof ViewGroup)))
      {
        ViewParent grandParent = parent.getParent();
        // Only when this group's parent is the root of its window.
        if ((grandParent != null) && (!(grandParent instanceof ViewGroup)))
        {
          // Each qualifying touch-up (action 1) posts one task for the next message-loop pass and
          // another for 200 ms later.
          post(new PostTouchUpTask(this));
          postDelayed(new DelayedTouchUpTask(this), 200L);
        }
      }
      break;
    default:
      break;
    }
    // Returns FrameLayout's own result, so this override adds no interception of its own.
    return super.onInterceptTouchEvent(event);
  }
  
  public void setIntervalTask(IntervalTask task)
  {
    intervalTask = task;
  }
}
