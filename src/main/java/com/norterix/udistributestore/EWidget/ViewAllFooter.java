/*
 * Paints a pull-to-view-all strip made of a background band, a curved bulge, a column of single
 * characters and a rotating arrow icon. The builder holds dp and sp defaults, and the constructor
 * converts them to pixels in FooterConfig. draw paints background, bulge and text in that order
 * inside the region set by the base class. The footer width acts as the drag distance: past 0.9 of
 * pullDistance the label switches to the release text and RotationAnimator flips the icon.
 */
package com.norterix.udistributestore.EWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.norterix.udistributestore.utils.DensityUtils;

public class ViewAllFooter extends FooterPainter {
    /**
     * Pixel values converted from the builder, plus the labels, text colour and icon.
     */
    private static class FooterConfig {
        float textSize;
        int textMargin;
        public int textColor;
        String viewAllText;
        String releaseText;
        float iconSize;
        Drawable arrowDrawable;
        float pullDistance;
        float arrowOffset;
    }

    /**
     * Only arrowDrawable has a setter. textSize is in sp, while textMargin, iconSize, pullDistance
     * and arrowOffset are in dp.
     */
    public static class ViewAllFooterBuilder {
        public final Context context;
        public final int backgroundColor;
        private int animationDuration = 100;
        private int textMargin = 4;
        private String viewAllText = "查看全部";
        private String releaseText = "释放查看";
        private int textColor = 0xff8D8A8A;
        private float textSize = 12;
        private Drawable arrowDrawable;
        private float iconSize = 12;//dp

        public float pullDistance = 100;//dp
        public float arrowOffset = 20;//dp


        public ViewAllFooterBuilder(Context context, int backgroundColor) {
            this.backgroundColor = backgroundColor;
            this.context = context;
        }

        public ViewAllFooterBuilder setArrowDrawable(Drawable arrowDrawable) {
            this.arrowDrawable = arrowDrawable;
            return this;
        }

        public ViewAllFooter build(){
            return new ViewAllFooter(this);
        }

    }

    private FooterConfig config;

    private ViewAllFooter(ViewAllFooterBuilder builder){
        // Created here because the base draw throws when footerRegion is null.
        footerRegion = new RectF();
        config = new FooterConfig();
        Context context = builder.context;
        config.textSize = DensityUtils.spToPx(context, builder.textSize);
        config.textMargin = DensityUtils.dpToPx(context, builder.textMargin);

        config.textColor = builder.textColor;
        config.viewAllText = builder.viewAllText;
        config.releaseText = builder.releaseText;

        config.arrowDrawable = builder.arrowDrawable;
        config.iconSize = DensityUtils.dpToPx(context, builder.iconSize);

        config.pullDistance = DensityUtils.dpToPx(context,builder.pullDistance);
        config.arrowOffset = DensityUtils.dpToPx(context, builder.arrowOffset);

        // E.g. pullDistance 100dp at density 2 is 200px, so the threshold is 180px.
        threshold = config.pullDistance * 0.9f;

        // The rotator shares this threshold, so the icon flips at the same width where the label
        // changes.
        rotator = new RotationAnimator(threshold, builder.animationDuration);

        color = builder.backgroundColor;
        // Three x,y pairs for the bulge curve, and the left, top, right and bottom of the icon,
        // reused on every draw.
        arrowPoints = new float[6];
        iconBounds = new float[4];
        // initPaints reads color and config, so both must be set first.
        initPaints();
        initLines();
    }



    private void initLines() {
        // One array slot per character of the longer label, e.g. 4-character labels give 4 slots.
        // With an empty viewAllText, lines stays null and drawText returns early.
        if (config.viewAllText != null && !config.viewAllText.isEmpty()) {
            int viewAllLineCount = config.viewAllText.length();
            int releaseLineCount = viewAllLineCount;
            if (config.releaseText != null && !config.releaseText.isEmpty()) {
                releaseLineCount = config.releaseText.length();
            }
            lines = new String[viewAllLineCount > releaseLineCount ? viewAllLineCount : releaseLineCount];
        }
    }

    private Paint bgPaint;
    private Paint arrowPaint;
    private Paint textPaint;
    private Path arrowPath;
    private RectF backgroundRect;

    private void initPaints() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(color);
        bgPaint.setStyle(Paint.Style.FILL);
        backgroundRect = new RectF();

        arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Same colour as the background, so the bulge blends into the band.
        arrowPaint.setColor(color);
        arrowPaint.setStyle(Paint.Style.FILL);
        arrowPath = new Path();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(config.textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(config.textSize);
    }

    private String[] lines;
    private RotationAnimator rotator;
    private float threshold;

    @Override
    public boolean isOverThreshold(float movedDistance) {
        return movedDistance > threshold;
    }

    @Override
    public void setState(int state) {
        super.setState(state);
        // Entering state 12 clears the rotator's flags.
        if (state == 12) {
            rotator.reset();
        }
    }


    private float[] arrowPoints;
    private float[] iconBounds;

    /**
     * Draws the curved bulge between the content edge and the footer.
     */
    private void drawArrow(Canvas canvas) {

        // Draws a quadratic curve from the band's top edge to its bottom edge, bowing left toward
        // the control point at mid-height; the fill closes it against the band.
        if (shouldDrawArrow()) {
            computeArrowPoints();
            arrowPath.reset();
            arrowPath.moveTo(arrowPoints[0], arrowPoints[1]);
            arrowPath.quadTo(arrowPoints[2], arrowPoints[3], arrowPoints[4], arrowPoints[5]);
            canvas.drawPath(arrowPath, arrowPaint);
        }
    }

    private void drawBackground(Canvas canvas) {
        // When the region is at least arrowOffset wide, only its rightmost arrowOffset pixels are
        // filled, leaving room for the bulge; a narrower region is filled whole. The top is 0
        // rather than footerRegion.top.
        if (getFooterWidth() >= config.arrowOffset) {
            backgroundRect.set(footerRegion.right - config.arrowOffset, 0,
                    footerRegion.right,
                    footerRegion.bottom);
        } else {
            backgroundRect.set(footerRegion.left,
                    0,
                    footerRegion.right,
                    footerRegion.bottom);
        }
        canvas.drawRect(backgroundRect, bgPaint);
    }

    private void computeArrowPoints() {
        // E.g. a region from 500 to 720 with arrowOffset 40 and pullDistance 200 gives endpoints
        // at x 680 and a control point at x 520. When the region is narrower than pullDistance,
        // the control point moves to the region's left edge.
        float x0 = footerRegion.right - config.arrowOffset;
        float y0 = 0;
        float x1 = getFooterWidth() >= config.pullDistance ?
                footerRegion.right - config.pullDistance : footerRegion.left;
        float y1 = (footerRegion.bottom - footerRegion.top) / 2;
        float x2 = footerRegion.right - config.arrowOffset;
        float y2 = footerRegion.bottom;
        arrowPoints[0] = x0;
        arrowPoints[1] = y0;
        arrowPoints[2] = x1;
        arrowPoints[3] = y1;
        arrowPoints[4] = x2;
        arrowPoints[5] = y2;
    }

    private boolean shouldDrawArrow() {
        return getFooterWidth() >= config.arrowOffset;
    }


    @Override
    public void draw(Canvas canvas, float left, float top, float right, float bottom) {
        // super.draw must run first to update footerRegion, and drawBackground must run before
        // drawText, which reads backgroundRect.
        super.draw(canvas, left, top, right, bottom);
        drawBackground(canvas);
        drawArrow(canvas);
        drawText(canvas);
    }

    private float iconCenterX(float iconSize) {
        return iconBounds[0] + iconSize / 2.0f;
    }

    private float iconCenterY() {
        return iconBounds[1] + config.iconSize / 2.0f;
    }

    private void drawText(Canvas canvas) {
        // Nothing is drawn without a label and an arrow drawable.
        if (config.viewAllText != null
                && !config.viewAllText.isEmpty()
                && config.arrowDrawable != null) {

            // x is the band's left edge plus half a text size plus textMargin, the centre of the
            // character column.
            float CENTER_X = backgroundRect.left + textPaint.getTextSize() / 2;
            float adjustShiftX = config.textMargin;
            final float x = CENTER_X + adjustShiftX;

            fillLines();

            Paint.FontMetrics metrics = textPaint.getFontMetrics();


            final float lineHeight = -metrics.ascent + metrics.descent;

            float totalHeight = measureHeight(metrics);

            // Centres the whole block (lines plus icon) in the band's height, measured from its
            // top.
            float textTopBound =
                    (backgroundRect.bottom - backgroundRect.top - totalHeight) / 2;

            float textBaseLineY = textTopBound + lineHeight;

            int lineCount = lines.length;

            for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {

                // Baselines step by lineHeight, and every line after the first gets one extra
                // lineSpacing, not an accumulated one, e.g. lineHeight 16 and spacing 3 give
                // offsets 0, 19, 35.
                if (lineIndex == 0) {
                    canvas.drawText(lines[lineIndex], x, lineIndex * lineHeight + textBaseLineY + 0, textPaint);
                } else {
                    canvas.drawText(lines[lineIndex], x, lineIndex * lineHeight + textBaseLineY + lineSpacing, textPaint);
                }
            }

            // The icon is centred on x and sits textTopBound above the band's bottom, mirroring
            // the space above the text.
            iconBounds[0] = x - config.iconSize / 2.0f;
            iconBounds[1] = backgroundRect.bottom - textTopBound - config.iconSize;
            iconBounds[2] = x + config.iconSize / 2.0f;
            iconBounds[3] = backgroundRect.bottom - textTopBound;
            config.arrowDrawable.setBounds(
                    (int) iconBounds[0],
                    (int) iconBounds[1],
                    (int) iconBounds[2],
                    (int) iconBounds[3]
            );
            // Save and restore keep the rotation to the icon alone.
            canvas.save();
            // The current footer width serves as the drag offset.
            rotator.updateState(state, getFooterWidth());
            canvas.rotate(rotator.getAngle(),
                    iconCenterX(config.iconSize),
                    iconCenterY());
            config.arrowDrawable.draw(canvas);
            canvas.restore();
        }
    }

    private float lineSpacing = 3;

    public float measureHeight(Paint.FontMetrics metrics) {
        // Each line counts its height plus lineSpacing, and the icon height is added once.
        return lines.length * (-metrics.ascent + metrics.descent + lineSpacing) + config.iconSize;
    }

    private float getFooterWidth() {
        return footerRegion.right - footerRegion.left;
    }

    private void fillLines() {

        String text = "";
        // An empty releaseText is replaced with viewAllText for good, so later draws skip this
        // step.
        if (config.releaseText == null || config.releaseText.isEmpty()) {
            config.releaseText = config.viewAllText;
        }
        // The release label shows once the footer is wider than threshold.
        if (getFooterWidth() > threshold) {
            text = config.releaseText;
        } else {
            text = config.viewAllText;
        }
        int lineCount = text.length();
        for (int i = 0; i < lineCount; i++) {
            lines[i] = String.valueOf(text.charAt(i));
        }
    }

}
