/*
 * Builds a page snapshot: it finds the hooked wrapper above the given view, walks that wrapper's
 * first child with a traversal callback constructed with this builder, and packs the events and
 * viewInfos lists with the page name and the timestamp given at construction. The two lists are
 * package-visible, so other code in this package can reach them while a traversal runs.
 */
package com.growingio.android.sdk.hook;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventBuilder
{
  List events;
  Map extras = new HashMap();
  private com.growingio.android.sdk.models.ViewTraverseCallback listener = new SnapshotTraverseCallback(this);
  private String pageName;
  private final String pagePath;
  private long timestamp;
  List viewInfos;
  private View view;
  
  public EventBuilder(String pageName, long timestamp, View view, String pagePath)
  {
    this.timestamp = timestamp;
    this.view = view;
    this.pageName = pageName;
    this.pagePath = pagePath;
  }
  
  /**
   * Copies the node's xpath, index, content and type, but stamps the current clock rather than the
   * builder's timestamp.
   */
  final com.growingio.android.sdk.models.ActionElement createEvent(com.growingio.android.sdk.models.ViewNode node)
  {
    com.growingio.android.sdk.models.ActionElement element = new com.growingio.android.sdk.models.ActionElement();
    element.xpath = node.xpath;
    element.index = node.index;
    element.time = System.currentTimeMillis();
    element.content = node.content;
    element.nodeType = node.nodeType;
    return element;
  }
  
  public HookedViewGroup getHookedViewGroup()
  {
    if (view != null) {
      return com.growingio.android.sdk.util.ViewHelper.findHookedViewGroup(view);
    }
    return null;
  }
  
  public com.growingio.android.sdk.models.Snapshot collectSnapshot()
  {
    // Fresh lists on each call, so an earlier snapshot keeps its own; if no hooked group is found,
    // they stay empty.
    events = new ArrayList();
    viewInfos = new ArrayList();
    HookedViewGroup hookedViewGroup = getHookedViewGroup();
    if (hookedViewGroup != null) {
      com.growingio.android.sdk.util.ViewTraverser.traverse(hookedViewGroup.getChildAt(0), pagePath, listener);
    }
    com.growingio.android.sdk.models.Snapshot snapshot = new com.growingio.android.sdk.models.Snapshot();
    snapshot.events = events;
    snapshot.viewInfos = viewInfos;
    snapshot.time = timestamp;
    snapshot.pageName = pageName;
    return snapshot;
  }
}
