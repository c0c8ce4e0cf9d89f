package com.norterix.udistributestore.input;

import android.text.InputFilter;
import android.text.Spanned;

/** An input filter that drops whitespace from what is typed or pasted. */
public class WhitespaceFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            if (!Character.isWhitespace(source.charAt(i))) {
                kept.append(source.charAt(i));
            }
        }
        // Returning null keeps the typed text as it is. A shorter result means whitespace was
        // dropped: "a b" becomes "ab".
        return kept.length() == end - start ? null : kept;
    }
}
