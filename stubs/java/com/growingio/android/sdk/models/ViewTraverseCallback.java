package com.growingio.android.sdk.models;

/** Stand-in for the GrowingIO SDK's ViewTraverseCallback (not served): told of each view that a traversal visits. */
public interface ViewTraverseCallback {
    void onViewNode(ViewNode node);
}
