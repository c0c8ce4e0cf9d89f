package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

/** Plain stand-in for the CMB bank keyboard's CMBKeyboardFunc (not served): it handles no URL, so the WebView loads it. */
public class CMBKeyboardFunc {
    public CMBKeyboardFunc(Activity activity) {
    }

    public boolean HandleUrlCall(WebView view, String url) {
        return false;
    }
}
