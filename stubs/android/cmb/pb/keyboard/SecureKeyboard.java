// Stand-in for the CMB secure keyboard's SecureKeyboard (no registry serves it), named by KeyHandler and
// com.velvivio.android.util.d: the fields and hooks they use, with trivial bodies.
package cmb.pb.keyboard;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pingplusplus.android.PaymentActivity;

public class SecureKeyboard {
    static final String TAG = "SecureKeyboard";

    boolean ignoreNext;
    String inputFlag = "NO";
    String text = "";
    boolean masked = true;
    String maskKey;
    WebView display;
    LinearLayout layout;
    PopupWindow popup;
    View touchTarget;

    public SecureKeyboard(PaymentActivity activity) {
    }

    /** Whether url was the keyboard's own; the stand-in has none. */
    public boolean handleUrl(WebView webView, String url) {
        return false;
    }

    /** Would show input in the page; the stand-in shows nothing. */
    static void access$3900(SecureKeyboard keyboard, boolean show, WebView display, String input) {
    }

    /** The page's view of the typed text. */
    static String access$3300(SecureKeyboard keyboard, String shown, int length, String done) {
        return shown;
    }
}
