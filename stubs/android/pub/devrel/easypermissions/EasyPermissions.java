// Stand-in for EasyPermissions (pub.devrel.easypermissions): only AndroidX builds of the real library are served,
// which this support-library app cannot take; the framework's permission calls do the work.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class EasyPermissions {

    /** The caller's answers to a permission request. */
    public interface PermissionCallbacks {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /** Whether every one of perms is granted. */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks the system for perms; the answer comes to the activity's onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... perms) {
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    /** Splits a request's answer into granted and denied permissions and tells callbacks. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
            PermissionCallbacks callbacks) {
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        callbacks.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied);
        }
    }

    /** Whether some of perms was denied with "don't ask again", so only the app's settings can grant it. */
    public static boolean somePermissionPermanentlyDenied(Activity activity, List<String> perms) {
        for (String perm : perms) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
        }
        return false;
    }
}
