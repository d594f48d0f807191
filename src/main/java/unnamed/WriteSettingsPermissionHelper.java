/*
 * Wraps the storage write permission. hasPermission checks it at once, while requestPermission
 * only shows the dialog, and the answer reaches the activity's callback later.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The runtime permission to write the ringtone files to shared storage. The answer comes back to
 * onRequestPermissionsResult with request code 1.
 */
public class WriteSettingsPermissionHelper {
    /**
     * Differs from ContactsPermissionHelper.REQUEST_CODE (2), so one onRequestPermissionsResult
     * can tell the two answers apart.
     */
    private static final int REQUEST_CODE = 1;

    public static boolean hasPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
    }
}
