// Stand-in for the CMB secure keyboard's PBKeyboardActivity (no registry serves it), named by KeyHandler:
// the popup it keeps and its vertical offset.
package cmb.pb.ui;

import android.app.Activity;
import android.widget.PopupWindow;

public class PBKeyboardActivity extends Activity {
    private static PopupWindow popup;
    private static int offsetY;

    public static void setPopup(PopupWindow popupWindow) {
        popup = popupWindow;
    }

    public static int getOffsetY() {
        return offsetY;
    }
}
