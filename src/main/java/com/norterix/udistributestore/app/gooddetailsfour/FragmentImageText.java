/*
 * Shows a WebView that loads the URL given to the constructor, with JavaScript, DOM storage and
 * built-in zoom enabled, and tracks visibility and a pending behavior log. The view's height is
 * set to the screen height minus a fixed dimension. visible follows resume, pause and hidden
 * changes. sendBehaviorLog emits at most one log line per pause-to-pause period, because each
 * pause re-arms reportPending.
 */
package com.norterix.udistributestore.app.gooddetailsfour;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.base.BaseFragment;
import com.norterix.udistributestore.utils.ScreenUtils;
import com.norterix.udistributestore.utils.TimeLogger;

public class FragmentImageText extends BaseFragment
{
  private String extraInfo = "";
  private String title;
  private String url;
  private WebView webView;
  /**
   * Re-armed on every pause and cleared by sendBehaviorLog.
   */
  private boolean reportPending = true;
  private boolean visible = false;

  @SuppressLint({"ValidFragment"})
  public FragmentImageText()
  {
  }

  @SuppressLint({"ValidFragment"})
  public FragmentImageText(String pageUrl, String pageTitle, String extra)
  {
    this.url = pageUrl;
    this.extraInfo = extra;
    this.title = pageTitle;
  }

  @Override
  public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = inflater.inflate(R.layout.fragment_imagetext, container, false);
    this.webView = ((WebView)this.rootView.findViewById(R.id.fragment_image_text_webview));
    this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    this.webView.setVerticalScrollbarOverlay(false);
    this.webView.setHorizontalScrollBarEnabled(false);
    this.webView.setHorizontalScrollbarOverlay(false);
    this.webView.getSettings().setDomStorageEnabled(true);
    this.webView.getSettings().setBlockNetworkImage(false);
    this.webView.getSettings().setJavaScriptEnabled(true);
    this.webView.getSettings().setDefaultTextEncodingName("utf-8");
    CookieManager.getInstance().setAcceptCookie(true);
    this.webView.setWebViewClient(new WebViewClient());
    this.webView.getSettings().setSupportZoom(true);
    this.webView.getSettings().setDisplayZoomControls(false);
    this.webView.getSettings().setBuiltInZoomControls(true);
    // For example, a 1920 px screen and a dimension resolving to 300 px give a 1620 px WebView.
    int webViewHeight = ScreenUtils.getInstance(this.webView.getContext().getApplicationContext()).getScreenHeight() - this.webView.getContext().getResources().getDimensionPixelSize(R.dimen.dim_126dp);
    // The cast requires the layout to place the WebView inside a LinearLayout; any other parent
    // throws ClassCastException.
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.webView.getLayoutParams();
    layoutParams.height = webViewHeight;
    this.webView.setLayoutParams(layoutParams);
    this.webView.loadUrl(this.url);
    return this.rootView;
  }

  public boolean isAtTop()
  {
    TimeLogger.logDebug("isTop:" + (this.webView == null || this.webView.getScrollY() == 0));
    // Also true before createView has run, when webView is still null.
    return this.webView == null || this.webView.getScrollY() == 0;
  }

  @Override
  public void initViews()
  {
  }

  @Override
  public void loadData()
  {
  }

  public boolean isShown()
  {
    return this.visible;
  }

  @Override
  public void onHiddenChanged(boolean hidden)
  {
    // Net effect: visible becomes the opposite of hidden.
    boolean shownState = true;
    super.onHiddenChanged(hidden);
    if (hidden)
      this.visible = hidden ? false : shownState;
    else
      this.visible = hidden ? false : shownState;
  }

  @Override
  public void onPause()
  {
    super.onPause();
    TimeLogger.logDebug("Wren FragmentImageText", "图文详情页 onPause");
    this.reportPending = true;
    this.visible = false;
  }

  @Override
  public void onResume()
  {
    super.onResume();
    TimeLogger.logDebug("Wren FragmentImageText", "图文详情页 onResume");
    this.visible = true;
  }

  /**
   * Logs once, then stays silent until onPause sets reportPending again.
   */
  public void sendBehaviorLog()
  {
    if (this.reportPending)
    {
      TimeLogger.logDebug("Wren FragmentImageText", "图文详情页 发送用户行为日志");
      this.reportPending = false;
    }
  }
}
