/*
 * Keeps one random session id in static state and replaces it when refreshSession finds that the
 * session interval has elapsed, that circle mode has changed, or that SessionState has a pending
 * new-session flag.
 */
package com.growingio.android.sdk.hook;

import android.support.annotation.UiThread;

import com.growingio.android.sdk.circle.CircleManager;

import java.util.UUID;

public class SessionManager
{
  private static long lastSessionTime = -1L;
  private static boolean lastVisibleState = false;
  private static UUID sessionId = UUID.randomUUID();
  
  public static String getSessionId()
  {
    return sessionId.toString();
  }
  
  static boolean hasWindowChanged()
  {
    boolean circleEnabled = CircleManager.getInstance().isCircleEnabled();
    boolean changed = lastVisibleState != circleEnabled;
    lastVisibleState = circleEnabled;
    return changed;
  }
  
  @UiThread
  static void resetSessionTime()
  {
    lastSessionTime = System.currentTimeMillis();
  }
  
  @UiThread
  static boolean refreshSession()
  {
    boolean bool = false;
    SessionState state = SessionState.getInstance();
    // The clauses short-circuit, so circle state is re-read only when the interval has not
    // elapsed. Because lastSessionTime starts at -1, the first call renews unless the interval
    // exceeds the epoch milliseconds.
    if ((System.currentTimeMillis() > lastSessionTime + SdkConfig.getInstance().getSessionInterval()) || (hasWindowChanged()) || (state.needsNewSession()))
    {
      lastSessionTime = System.currentTimeMillis();
      sessionId = UUID.randomUUID();
      state.setNeedsNewSession(false);
      bool = true;
    }
    return bool;
  }
}
