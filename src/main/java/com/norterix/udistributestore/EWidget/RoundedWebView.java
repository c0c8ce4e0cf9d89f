/*
 * A WebView that opens navigated links in itself, turns on JavaScript, switches off zooming and
 * shows rounded corners. onSizeChanged stores the view size and a 9dp radius. Each onDraw, after
 * the page is drawn, erases the pixels outside a rounded rectangle of that size.
 */
package com.norterix.udistributestore.EWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norterix.udistributestore.utils.ScreenUtils;

public class RoundedWebView extends WebView {
    private Context context;
    private int cornerRadius;
    private int viewWidth;
    private int viewHeight;

    private void setupWebView() {
        // Returning true after loadUrl keeps each link inside this view instead of handing it to
        // another app.
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        getSettings().setJavaScriptEnabled(true);
//不使用内置缩放控件
        getSettings().setBuiltInZoomControls(false);
//不支持缩放
        getSettings().setSupportZoom(false);
//不显示webview缩放按钮
        getSettings().setDisplayZoomControls(false);
    }

    public RoundedWebView(Context context) {
        super(context);
        setContext(context);
        setupWebView();
    }


    public RoundedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
        setupWebView();
    }

    public RoundedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
        setupWebView();
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        ScreenUtils screenUtils = new ScreenUtils(context);
        // The 9dp radius is converted to pixels again on every size change.
        cornerRadius = screenUtils.dpToPx(9f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An alpha below 1 makes the view render into its own offscreen layer, so the CLEAR below
        // erases only this view's pixels and leaves what is behind it visible.
        setAlpha(0.99f);//Make hardware canvas
        setBackgroundColor(Color.TRANSPARENT);
        super.onDraw(canvas);

        Path path = new Path();
        path.setFillType(Path.FillType.INVERSE_WINDING);
        // The rectangle is shifted by getScrollY because the canvas is translated by the scroll,
        // which keeps the mask on the visible area. INVERSE_WINDING makes the path cover
        // everything outside the rectangle.
        path.addRoundRect(
                new RectF(0, getScrollY(), viewWidth,  getScrollY() + viewHeight),
                cornerRadius,
                cornerRadius,
                Path.Direction.CW);
        canvas.drawPath(path, createClipPaint());

    }
    private Paint createClipPaint(){
        Paint paint = new Paint();
        // The color has no effect under CLEAR, which zeroes the covered pixels.
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        return paint;
    }
}
