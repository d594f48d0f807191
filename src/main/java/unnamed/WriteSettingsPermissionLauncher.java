/*
 * Only starts the settings screen; whether the right was granted has to be checked again once the
 * activity's result returns.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Sends the user to the system screen that grants this app the right to change system settings.
 * The return comes back to onActivityResult with request code 0.
 */
public class WriteSettingsPermissionLauncher {

    public static void launch(Activity activity) {
        // The "package:" URI opens the page for this app alone instead of the list of all apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, 0);
    }
}
