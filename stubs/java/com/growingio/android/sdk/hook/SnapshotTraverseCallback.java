package com.growingio.android.sdk.hook;

import com.growingio.android.sdk.models.ViewNode;
import com.growingio.android.sdk.models.ViewTraverseCallback;

/** Stand-in for the GrowingIO SDK's SnapshotTraverseCallback (not served): adds each visited view to the builder's snapshot. */
class SnapshotTraverseCallback implements ViewTraverseCallback {
    private final EventBuilder builder;

    SnapshotTraverseCallback(EventBuilder builder) {
        this.builder = builder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewNode(ViewNode node) {
        builder.viewInfos.add(node);
        builder.events.add(builder.createEvent(node));
    }
}
