/*
 * Builds styled texts for prices. formatPrice gives two-decimal strings, and the other methods lay
 * colour, relative-size and strike-through spans over ranges of the text. Most methods put the
 * result straight into a TextView, while formatMainPrice and formatSubPrice also return it. The
 * shared append helper adds a piece to a builder and attaches each non-null span to exactly that
 * piece, so separately styled parts do not bleed into each other. The single instance holds no
 * state.
 */
package com.norterix.udistributestore.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import java.util.Locale;

/** Price and rating texts with their colours, sizes and strike-throughs. */
public class PriceFormatter {

    /**
     * The size factor used for decimals and units.
     */
    private static final float SMALL = 0.75f;
    private static final PriceFormatter INSTANCE = new PriceFormatter();

    public static PriceFormatter getInstance() {
        return INSTANCE;
    }

    /** The price as text with two decimals. */
    public static String formatPrice(double price) {
        // Locale.US keeps the separator a point whatever the device locale, and the decimal
        // methods below search for that point. For example, 3.456 gives "3.46" and 12 gives
        // "12.00".
        return String.format(Locale.US, "%.2f", price);
    }

    /** Text that is no number comes back as it is ("" for null). */
    public static String formatPrice(String price) {
        try {
            // A null price throws in trim and is caught, giving "". For example, " 7.5 " gives
            // "7.50", and "abc" comes back unchanged.
            return formatPrice(Double.parseDouble(price.trim()));
        } catch (Exception e) {
            return price == null ? "" : price;
        }
    }

    /** The decimals (from the point on) in a smaller size, e.g. "¥12" + small ".50". */
    public SpannableString formatSmallDecimal(String price) {
        SpannableString s = new SpannableString(price);
        // The first point only: in "¥12.50" the dot is at index 3, so ".50" is shrunk. A price
        // with no point gets no span.
        int dot = price.indexOf('.');
        if (dot >= 0) {
            s.setSpan(new RelativeSizeSpan(SMALL), dot, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    public SpannableString toSpannable(String price) {
        return formatSmallDecimal(price);
    }

    public CharSequence styleAmount(CharSequence amount) {
        return formatSmallDecimal(amount.toString());
    }

    /** The price in the colour, then the original price struck through in grey, then the suffix. */
    public void setPriceSpans(TextView view, CharSequence price, CharSequence original, String suffix, int color) {
        SpannableStringBuilder b = new SpannableStringBuilder();
        // The pieces are appended in order, each with its own spans.
        append(b, price, new ForegroundColorSpan(color));
        append(b, original, new StrikethroughSpan(), new ForegroundColorSpan(Color.GRAY));
        b.append(suffix);
        view.setText(b);
    }

    /** prefix, then the price struck through in the colour. */
    public void setStrikePrice(TextView view, String prefix, String price, int color) {
        SpannableStringBuilder b = new SpannableStringBuilder(prefix);
        append(b, price, new StrikethroughSpan(), new ForegroundColorSpan(color));
        view.setText(b);
    }

    public void setTwoColorText(TextView view, String first, int firstColor, String second, int secondColor) {
        view.setText(buildColoredText(view, first, firstColor, second, secondColor));
    }

    /**
     * For example, "Total" and "¥20" become one text in which characters 0..5 take the first
     * colour and 5..8 the second.
     */
    public CharSequence buildColoredText(TextView view, String first, int firstColor, String second, int secondColor) {
        SpannableStringBuilder b = new SpannableStringBuilder();
        append(b, first, new ForegroundColorSpan(firstColor));
        append(b, second, new ForegroundColorSpan(secondColor));
        return b;
    }

    /** The last count characters in the colour. */
    public void setColorFromEnd(TextView view, String text, int color, int count) {
        SpannableString s = new SpannableString(text);
        // Math.max clamps the start, so a count beyond the length colours the whole text. For
        // example, "Sum¥20" with count 3 colours "¥20".
        s.setSpan(new ForegroundColorSpan(color), Math.max(0, text.length() - count), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(s);
    }

    /** The text in the colour with its last character (the unit) smaller. */
    public void setLastCharSmall(TextView view, String text, int color) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // For example, "4.8分" is coloured throughout with "分" at 0.75. An empty text gives empty
        // 0..0 spans.
        s.setSpan(new RelativeSizeSpan(SMALL), Math.max(0, text.length() - 1), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(s);
    }

    /** first and second; the second (or, with sizeFirst, the first) at the proportion. */
    public void setRelativeSize(TextView view, String first, String second, float proportion, boolean sizeFirst) {
        SpannableStringBuilder b = new SpannableStringBuilder();
        // Exactly one of the two spans is null, and append skips it, so only one part is resized.
        append(b, first, sizeFirst ? new RelativeSizeSpan(proportion) : null);
        append(b, second, sizeFirst ? null : new RelativeSizeSpan(proportion));
        view.setText(b);
    }

    /** The first prefixLength characters (the currency sign) and the decimals at the proportion. */
    public void setDecimalRelativeSize(TextView view, String price, float proportion, int prefixLength) {
        SpannableString s = new SpannableString(price);
        // min keeps the span inside a short price. For example, "¥9.90" with prefix length 1
        // resizes "¥" and ".90" and leaves "9" at full size.
        int prefix = Math.min(prefixLength, price.length());
        s.setSpan(new RelativeSizeSpan(proportion), 0, prefix, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int dot = price.indexOf('.');
        if (dot >= 0) {
            s.setSpan(new RelativeSizeSpan(proportion), dot, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(s);
    }

    /** symbol + amount in the colour; shown in the view when one is given. */
    public SpannableStringBuilder formatMainPrice(TextView view, String symbol, CharSequence amount, int color) {
        SpannableStringBuilder b = new SpannableStringBuilder();
        // Symbol and amount are joined first, so one colour span covers both. Spans already inside
        // amount, such as those from styleAmount, are carried along by
        // SpannableStringBuilder.append.
        append(b, new SpannableStringBuilder(symbol).append(amount), new ForegroundColorSpan(color));
        if (view != null) {
            view.setText(b);
        }
        return b;
    }

    /** separator, then the (original) amount struck through in the colour; shown in the view when one is given. */
    public SpannableStringBuilder formatSubPrice(TextView view, String separator, CharSequence amount, int color) {
        SpannableStringBuilder b = new SpannableStringBuilder(separator);
        // The separator stays unstyled; only the amount is struck through and coloured.
        append(b, amount, new StrikethroughSpan(), new ForegroundColorSpan(color));
        if (view != null) {
            view.setText(b);
        }
        return b;
    }

    private static void append(SpannableStringBuilder b, CharSequence text, Object... spans) {
        int start = b.length();
        b.append(text);
        for (Object span : spans) {
            if (span != null) {
                // EXCLUSIVE_EXCLUSIVE keeps later appends from growing this span into the next
                // piece.
                b.setSpan(span, start, b.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
