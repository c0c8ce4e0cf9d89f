/*
 * A crop widget that draws one bitmap through a single Matrix. setImage and fitToCircle set the
 * matrix so the picture's shorter side spans the circle's diameter. After that, one-finger drags
 * translate the matrix and pinches scale it. onDraw paints the picture and then darkens everything
 * outside a centred circle whose radius is 40% of the view's smaller side. getClipImage replays
 * the same matrix into a square bitmap centred on the view's centre, so the output matches what is
 * on screen. After release the bitmap is gone, and getClipImage returns null.
 */
package com.norterix.udistributestore.EWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Crop view: the picture can be moved and pinch-zoomed under a centred circle, and
 * getClipImage() returns the square around that circle.
 */
public class CirclView extends View {

    /**
     * Maps bitmap pixels to view coordinates. Drawing, touch handling and getClipImage all read
     * this one matrix, so a pan or zoom shows up in both the screen and the crop.
     */
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path shade = new Path();
    private final ScaleGestureDetector scaler;
    private Bitmap bitmap;
    /**
     * The pointer position from the previous event, stored on every event, so each move adds only
     * the distance since the last event.
     */
    private float lastX, lastY;

    public CirclView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Scaling about the gesture's focus keeps the point under the fingers in place.
                // Factors multiply onto the current matrix, so successive pinches accumulate.
                matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    private float radius() {
        // For example, a 1080x1920 view gives radius 432 and a diameter of 864.
        return Math.min(getWidth(), getHeight()) * 0.4f;
    }

    /** Shows the bitmap turned by rotation degrees, scaled to cover the circle. */
    public void setImage(Bitmap image, int rotation) {
        if (image == null) return;
        Matrix turn = new Matrix();
        turn.postRotate(rotation);
        // The rotation is baked into the pixels here, so the matrix only ever has to scale and
        // translate.
        bitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), turn, true);
        fitToCircle();
        invalidate();
    }

    private void fitToCircle() {
        // For example, a 4000x3000 picture with radius 432 gives scale = 864 / 3000 = 0.288. The
        // short side then exactly spans the circle and the long side (1152 px) overflows it.
        float scale = 2 * radius() / Math.min(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        // Centres the scaled picture: for the example above, (1080 - 1152) / 2 = -36 horizontally
        // and (1920 - 864) / 2 = 528 vertically.
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // If setImage ran before layout, the width and height were 0, so the scale came out 0. The
        // first real size refits the picture, while later size changes keep the user's pan and
        // zoom.
        if (bitmap != null && (oldw == 0 || oldh == 0)) fitToCircle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The detector sees every event first, so isInProgress below already reflects this event.
        scaler.onTouchEvent(e);
        // Panning is skipped during a pinch or with several pointers. Because lastX/lastY are also
        // stored on ACTION_DOWN, the first move's delta starts from the touch-down point.
        if (e.getPointerCount() == 1 && e.getActionMasked() == MotionEvent.ACTION_MOVE && !scaler.isInProgress()) {
            matrix.postTranslate(e.getX() - lastX, e.getY() - lastY);
            invalidate();
        }
        lastX = e.getX();
        lastY = e.getY();
        // Consuming every event, including ACTION_DOWN, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) canvas.drawBitmap(bitmap, matrix, paint);
        shade.reset();
        // With EVEN_ODD the circle becomes a hole in the rectangle, so only the area outside the
        // circle is shaded.
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shade.addCircle(getWidth() / 2f, getHeight() / 2f, radius(), Path.Direction.CW);
        // Partly transparent black, so the picture stays visible beneath the shade.
        shadePaint.setColor(0x99000000);
        canvas.drawPath(shade, shadePaint);
    }

    /** The square around the circle, or null before an image is set. */
    public Bitmap getClipImage() {
        if (bitmap == null) return null;
        // The cast truncates: radius 432 gives an 864 px square.
        int size = (int) (2 * radius());
        Bitmap clip = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(clip);
        // Moves the view's centre to the clip's centre. With a 1080x1920 view and size 864 this is
        // translate(-108, -528), so the circle's centre (540, 960) lands at (432, 432).
        canvas.translate(size / 2f - getWidth() / 2f, size / 2f - getHeight() / 2f);
        canvas.drawBitmap(bitmap, matrix, paint);
        return clip;
    }

    public void release() {
        if (bitmap != null) bitmap.recycle();
        bitmap = null;
    }
}
