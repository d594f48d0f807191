/*
 * Checks and requests the two contact permissions as one set. Callers test hasPermission first,
 * and requestPermission only shows the system dialog, so the answer arrives later rather than as a
 * return value.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The runtime permissions to pick a contact and set its ringtone. The answer comes back to
 * onRequestPermissionsResult with request code 2, READ_CONTACTS first.
 */
public class ContactsPermissionHelper {
    /**
     * Public so the activity's result callback can match it; it differs from
     * WriteSettingsPermissionHelper's code 1.
     */
    public static final int REQUEST_CODE = 2;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

    /**
     * Returns false at the first permission not granted, so true means both are held.
     */
    public static boolean hasPermission(Activity activity) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
    }
}
