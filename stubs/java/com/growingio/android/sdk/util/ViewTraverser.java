package com.growingio.android.sdk.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.models.ViewNode;
import com.growingio.android.sdk.models.ViewTraverseCallback;

/** Stand-in for the GrowingIO SDK's ViewTraverser (not served): hands each visible view, depth first, to the callback. */
public class ViewTraverser {
    public static void traverse(View root, String pagePath, ViewTraverseCallback callback) {
        if (root != null) visit(root, pagePath, 0, callback);
    }

    private static void visit(View view, String parentPath, int index, ViewTraverseCallback callback) {
        if (view.getVisibility() != View.VISIBLE) return;
        ViewNode node = new ViewNode();
        node.xpath = parentPath + "/" + view.getClass().getSimpleName() + "[" + index + "]";
        node.index = index;
        node.nodeType = view instanceof TextView ? "text" : view instanceof ViewGroup ? "group" : "view";
        node.content = view instanceof TextView ? String.valueOf(((TextView) view).getText()) : null;
        callback.onViewNode(node);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) visit(group.getChildAt(i), node.xpath, i, callback);
        }
    }
}
