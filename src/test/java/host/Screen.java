package host;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** What a user sees and taps under a view: its visible texts, and a text's tappable row or button. */
public final class Screen {

    private Screen() {
    }

    /** The visible texts under the view (e.g. a dialog's or a list row's). */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view's own text comes before its children's, depth-first. A hidden ViewGroup
        // contributes nothing below it.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView
                && ((TextView) view).getText().toString().trim().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup
                && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Taps the nearest clickable view (or list row) that holds the visible text, then lets the app work a moment. */
    public static void tapText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        // Climbs to the first clickable view, a direct child of an AdapterView (a list row), or
        // the top view whose parent is not a View.
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view.isClickable() || !(view.getParent() instanceof AdapterView)) {
            view.performClick();
        } else {
            // A non-clickable row is clicked through its list, so the list's item listener gets
            // the row's position and id.
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        // 300 ms for whatever the tap starts.
        AppHost.settle(300);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole trimmed text must match, so "Pay" does not find "Pay now". The first match in
        // depth-first order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
