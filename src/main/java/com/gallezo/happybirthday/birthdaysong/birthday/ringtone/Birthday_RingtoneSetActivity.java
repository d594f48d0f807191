/*
 * Shows one birthday ringtone, taken from the launching intent's "selectedRingtone" extra, and
 * lets the user preview it with a MediaPlayer and seek bar, save it, share it, or set it as the
 * default ringtone, alarm or notification sound, or as a contact's ringtone. The save paths copy
 * the ringtone's raw resource into an app-named folder under the public Ringtones directory as
 * <ringtoneName>.mp3. The setting paths then register that file in MediaStore and pass its content
 * URI either to RingtoneManager or to the contact's CUSTOM_RINGTONE column. pendingAction records
 * which setting was tapped, so a permission result can replay it, and the contact path continues
 * in onActivityResult once the contacts picker returns. A clickCount shared by the setting buttons
 * shows a preloaded interstitial every few taps, and each banner container is made visible when
 * its ad loads.
 */
package com.gallezo.happybirthday.birthdaysong.birthday.ringtone;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.ContactsPermissionHelper;
import unnamed.WriteSettingsPermissionHelper;
import unnamed.WriteSettingsPermissionLauncher;

public class Birthday_RingtoneSetActivity extends AppCompatActivity {
    /**
     * Filled from the "selectedRingtone" extra in onCreate. Every preview, save and setting action
     * reads its raw resource id, its file name (getRingtoneName) and its display name from this
     * object.
     */
    private Birthday_RingtoneList ringtone;
    /**
     * Request code for the contacts picker. onActivityResult resolves a contact only when this
     * code comes back together with RESULT_OK.
     */
    private final int CONTACT_PICK_REQUEST_CODE = 100;
    /**
     * Request code matched in onRequestPermissionsResult. A grant under this code replays whatever
     * action is stored in pendingAction.
     */
    private final int STORAGE_PERMISSION_REQUEST_CODE = 1;
    /**
     * Action codes stored in pendingAction and passed to applyRingtoneSetting as ringtoneType. 0
     * is the default ringtone, 1 is the alarm (written as a bare literal), 2 is the notification
     * sound and 3 is the contact path. Code 3 is never passed to applyRingtoneSetting.
     */
    private final int CONTACT_ACTION_TYPE = 3;
    private final int NOTIFICATION_ACTION_TYPE = 2;
    private final int RINGTONE_ACTION_TYPE = 0;
    /**
     * Last setting action tapped. Each setting button writes it before doing anything else, and
     * onRequestPermissionsResult reads it to resume that action after a grant. It starts at 0, the
     * ringtone code.
     */
    private int pendingAction;
    private SeekBar seekBar;
    private ImageView playButton;
    private LinearLayout ringtoneLayout;
    private LinearLayout contactLayout;
    private LinearLayout notificationLayout;
    private LinearLayout alarmLayout;
    private LinearLayout shareLayout;
    private LinearLayout downloadLayout;
    private ImageView backButton;
    private TextView ringtoneNameView;
    /**
     * Preview player built in onCreate from the ringtone's raw resource. It is released and set to
     * null in onBackPressed and onDestroy, and the seek-bar runnable and the completion listener
     * check for null before using it.
     */
    private MediaPlayer player;
    /**
     * Drives the play button toggle between start and pause. The completion listener and onPause
     * set it back to false.
     */
    private boolean isPlaying;
    /**
     * Set by applyRingtoneSetting to the display name followed by the kind of sound changed, e.g.
     * "<name> Alarm Sound Updated".
     */
    private String statusMessage;
    /**
     * Created without a Looper argument, so it posts to the thread that builds the activity, which
     * is the UI thread here. Pause, completion and onPause call removeMessages(0) on it to stop
     * the one-second seek-bar loop.
     */
    private Handler handler = new Handler();
    /**
     * Tap counter shared by the four setting buttons. The ringtone button shows the interstitial
     * when the count reaches 2 and the other three buttons at 3, and each show resets it to 0.
     * Because the counter is shared, mixed taps add up: alarm, then notification, then contact
     * shows the ad on the third tap.
     */
    private int clickCount = 0;
    /**
     * Created and given its listener in onCreate. preloadInterstitialAd loads it,
     * showInterstitialAd shows it only once it is loaded, and a dismissal starts the next load.
     */
    private InterstitialAd interstitialAd;

    /**
     * Requests a load only when no ad is ready. Calling it from onCreate and again after each
     * dismissal therefore never replaces an ad that is still waiting to be shown.
     */
    final void preloadInterstitialAd() {
        if (interstitialAd != null && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    /**
     * Copies the ringtone to <Ringtones>/<app_name>/<ringtoneName>.mp3, inserts a MediaStore row
     * for it, finds that row again by path, and makes the row's content URI the system default for
     * ringtoneType: 0 ringtone, 1 alarm, 2 notification. Without write-settings access it only
     * starts WriteSettingsPermissionLauncher and leaves files and settings unchanged.
     */
    public final void applyRingtoneSetting(int ringtoneType, Birthday_RingtoneList selectedRingtone) {
        // Settings.System.canWrite exists only from API 23. Older devices skip the check and
        // continue as if access were granted.
        boolean hasWriteSettingsPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasWriteSettingsPermission = Settings.System.canWrite(this);
        }
        if (hasWriteSettingsPermission) {
            // Determine the path for storing the MP3 file
            String ringtonePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES) + "/"
                    + getString(R.string.app_name) + "/";
            // The name comes only from getRingtoneName, so every call for the same ringtone writes
            // to the same path and replaces the previous copy.
            String fileName = selectedRingtone.getRingtoneName() + ".mp3";
            File outputFile = new File(ringtonePath, fileName);

            // Create the directory if it doesn't exist
            File directory = new File(ringtonePath);
            // mkdirs also creates any missing parent folder, so the first save on a device needs
            // no earlier setup.
            if (!directory.exists()) {
                directory.mkdirs();
            }

            ContentValues contentValues = new ContentValues();

            // Read the raw resource file and save it to the output file
            byte[] buffer = null;
            // The resource is read into a buffer sized by available(), which this code treats as
            // the full resource length.
            InputStream fIn = getResources().openRawResource(selectedRingtone.getResourceId());
            int size = 0;

            try {
                size = fIn.available();
                buffer = new byte[size];
                fIn.read(buffer);
                fIn.close();
            } catch (IOException e) {
                buffer = null;
            }

            // This is the same location as outputFile, built by string concatenation.
            // FileOutputStream truncates any existing file, so the new bytes replace the old ones
            // completely.
            String path = ringtonePath + fileName;
            try {
                FileOutputStream save = new FileOutputStream(path);
                save.write(buffer);
                save.flush();
                save.close();
            } catch (IOException e) {
            }

            // Insert the ringtone details into the MediaStore
            contentValues.put(MediaStore.MediaColumns.DATA, outputFile.getAbsolutePath());
            // The row is flagged as ringtone, notification and alarm at once, so whichever button
            // was tapped, the same file becomes selectable in all three system sound lists.
            // IS_MUSIC false keeps it out of music collections.
            contentValues.put(MediaStore.MediaColumns.TITLE, selectedRingtone.getRingtoneName());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            contentValues.put(MediaStore.Audio.Media.ARTIST, "");
            contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            contentValues.put(MediaStore.Audio.Media.IS_ALARM, true);
            contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);


            ContentResolver contentResolver = getContentResolver();

            // getContentUriForPath chooses the internal or external audio table from the file
            // path. The row id found below is appended to this base URI.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(outputFile.getAbsolutePath());
            contentResolver.insert(uri, contentValues);

            // The file is written and registered first, so the lookup below finds its MediaStore
            // row and the default is set in the same tap.
            if (outputFile.exists()) {

                // Finds the row by its _data column. The argument contains no % sign, so LIKE
                // matches this exact path apart from any _ characters, which act as one-character
                // wildcards.
                Cursor c = contentResolver.query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null,
                        "_data Like ? ",
                        new String[]{outputFile.getAbsolutePath()},
                        null
                );
                // Only the first matching row is used. If there is no match, no default is changed
                // and no toast appears.
                if (c != null && c.moveToFirst()) {
                    // The values are refreshed from the stored row, so the update writes back the
                    // provider's own DATA, TITLE and MIME_TYPE together with the same flags.
                    contentValues.put(MediaStore.MediaColumns.DATA, c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA)));
                    contentValues.put(MediaStore.MediaColumns.TITLE, c.getString(c.getColumnIndex(MediaStore.MediaColumns.TITLE)));
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, c.getString(c.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
                    contentValues.put(MediaStore.Audio.Media.ARTIST, "");
                    contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                    contentValues.put(MediaStore.Audio.Media.IS_ALARM, true);
                    contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
                    // The row's _ID is appended to the base URI; for example, id 42 gives
                    // .../audio/media/42. This per-row URI is what RingtoneManager stores as the
                    // default.
                    Uri newUri = ContentUris.withAppendedId(
                            uri,
                            c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID)));
                    // The update is limited to rows with this file's path, so other audio rows are
                    // left as they are.
                    getContentResolver().update(newUri, contentValues, MediaStore.MediaColumns.DATA + "=?", new String[]{outputFile.getAbsolutePath()});
                    // Errors from setting the ringtone default are caught and ignored here, and
                    // the toast follows in either case. The alarm and notification calls below are
                    // not wrapped.
                    if (ringtoneType == RINGTONE_ACTION_TYPE) {
                        try {
                            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
                            statusMessage = selectedRingtone.getDisplayName() + " Ringtone Updated";
                        } catch (Throwable t) {
                        }
                        Toast.makeText(Birthday_RingtoneSetActivity.this, "Default Ringtone Sucessfully Updated", Toast.LENGTH_SHORT).show();
                    }
                    // This is a separate if rather than else-if after the ringtone branch, but the
                    // three codes differ, so at most one branch runs per call.
                    if (ringtoneType == 1) {
                        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, newUri);
                        statusMessage = selectedRingtone.getDisplayName() + " Alarm Sound Updated";
                        Toast.makeText(Birthday_RingtoneSetActivity.this, "Alarm Sound Sucessfully Updated", Toast.LENGTH_SHORT).show();

                    } else if (ringtoneType == NOTIFICATION_ACTION_TYPE) {
                        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, newUri);
                        statusMessage = selectedRingtone.getDisplayName() + " Notification Sound Updated";
                        Toast.makeText(Birthday_RingtoneSetActivity.this, "Notification Sound Sucessfully Updated", Toast.LENGTH_SHORT).show();
                    }
                }
                // Closed whether or not a row matched, which also covers the no-match case above.
                if (c != null) {
                    c.close();
                }
            }
        } else if (!hasWriteSettingsPermission) {
            // Only the permission screen is started. Nothing has been copied or registered at this
            // point, so the setting does not take effect from this tap.
            WriteSettingsPermissionLauncher.launch(this);
        } else if (!WriteSettingsPermissionHelper.hasPermission(this)) {
            WriteSettingsPermissionHelper.requestPermission(this);

        }
    }

    /**
     * Shows the ad only if a load has finished. Otherwise the tap goes by without an ad, and the
     * callers still reset clickCount to 0.
     */
    public final void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Handles two returns. Request code 0 is checked as the write-settings screen; the contacts
     * picker is matched by CONTACT_PICK_REQUEST_CODE. For a picked contact with a phone number, it
     * makes sure the file exists, registers it again in MediaStore and stores the new row's URI as
     * the contact's CUSTOM_RINGTONE.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from the write settings screen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This branch runs only if write access was actually granted on that screen. Then, if
            // WriteSettingsPermissionHelper still reports no permission, it asks that helper to
            // request it. No pending action is replayed from here.
            if (requestCode == 0) {
                if (Settings.System.canWrite(this)) {
                    if (!WriteSettingsPermissionHelper.hasPermission(this)) {
                        WriteSettingsPermissionHelper.requestPermission(this);
                    }
                }
            }
        }

        // The picker's data is read only on RESULT_OK. A cancelled pick ends the method without
        // touching storage or contacts.
        if (resultCode == RESULT_OK && requestCode == CONTACT_PICK_REQUEST_CODE) {
            // Handle the selected contact
            Uri contactUri = data.getData();
            // The picked contact's row supplies its _ID for the phone query and its
            // HAS_PHONE_NUMBER flag.
            Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
            if (cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                String hasPhoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                // HAS_PHONE_NUMBER holds "1" or "0". Only contacts with a number go on, because
                // the contact to update is found again through a phone-number lookup.
                if (hasPhoneNumber.equalsIgnoreCase("1")) {

                    // Retrieve the phone number for the contact
                    Cursor phones = getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id},
                            null
                    );
                    // Only the first phone row of the contact is read, and that number alone
                    // drives the lookup below.
                    phones.moveToFirst();
                    String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    phones.close();
                    String ringtonePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES) + "/"
                            + getString(R.string.app_name) + "/";
                    String fileName = ringtone.getRingtoneName() + ".mp3";
                    File outputFile = new File(ringtonePath, fileName);

                    // Create the directory if it doesn't exist
                    File directory = new File(ringtonePath);
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    // Check if the file already exists
                    if (!outputFile.exists()) {


                        byte[] buffer = null;
                        InputStream fIn = getResources().openRawResource(ringtone.getResourceId());
                        int size = 0;

                        try {
                            size = fIn.available();
                            buffer = new byte[size];
                            fIn.read(buffer);
                            fIn.close();
                        } catch (IOException e) {
                            buffer = null;
                        }

                        String path = ringtonePath + fileName;

                        try {
                            FileOutputStream save = new FileOutputStream(path);
                            save.write(buffer);
                            save.flush();
                            save.close();
                        } catch (IOException e) {
                        }

                    }


                    // Use the phone number to set the contact's ringtone

                    ContentValues values = new ContentValues();
                    ContentResolver cr = getContentResolver();
                    // Any MediaStore row for this path is removed first. The insert below then
                    // creates one fresh row and returns its URI, in place of the query-and-update
                    // used for default sounds.
                    cr.delete(MediaStore.Audio.Media.getContentUriForPath(outputFile.getAbsolutePath()), MediaStore.MediaColumns.DATA + "=?", new String[]{outputFile.getAbsolutePath()});

                    // PhoneLookup finds contacts by number. getLookupUri then builds the contact
                    // URI from columns 0 and 1 of the projection, the _ID and the LOOKUP_KEY.
                    Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, phoneNumber);
                    Cursor topContactsCursor = getContentResolver().query(lookupUri,
                            new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY},
                            null, null, null);
                    if (topContactsCursor != null && topContactsCursor.moveToFirst()) {
                        topContactsCursor.moveToFirst();
                        Uri uri = ContactsContract.Contacts.getLookupUri(topContactsCursor.getLong(0), topContactsCursor.getString(1));

                        values.put(MediaStore.MediaColumns.DATA, outputFile.getAbsolutePath());
                        values.put(MediaStore.MediaColumns.TITLE, ringtone.getRingtoneName());
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

                        // Only DATA, TITLE, MIME_TYPE and IS_RINGTONE are set here, so this row is
                        // flagged as a ringtone only, not as an alarm or notification sound.
                        Uri newUri = cr.insert(MediaStore.Audio.Media.getContentUriForPath(outputFile.getAbsolutePath()), values);

                        if (newUri != null) {
                            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE,
                                    newUri.toString());

                            cr.update(uri, values, null, null);
                            Toast.makeText(Birthday_RingtoneSetActivity.this, "Contact Ringtone Sucessfully Updated", Toast.LENGTH_SHORT).show();
                        }
                        // Both cursors are closed before returning. The cleanup after this block
                        // therefore runs only when the contact has no number, the picked row is
                        // empty, or the lookup finds no contact.
                        topContactsCursor.close();
                        cursor.close();
                        return;
                    }
                }
            }
            cursor.close();
            // The contact could not be resolved: only the stored MediaStore entry is removed
            String ringtonePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES) + "/"
                    + getString(R.string.app_name) + "/";
            // Define the file name and its full path
            String fileName = ringtone.getRingtoneName() + ".mp3";
            File outputFile = new File(ringtonePath, fileName);

            ContentResolver cr = getContentResolver();
            // The fallback removes the MediaStore row for the ringtone's path, using the same
            // delete as the success path above.
            cr.delete(MediaStore.Audio.Media.getContentUriForPath(outputFile.getAbsolutePath()), MediaStore.MediaColumns.DATA + "=?", new String[]{outputFile.getAbsolutePath()});
            Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, "");
            Cursor lookupCursor = getContentResolver().query(lookupUri,
                    new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY},
                    null, null, null);
            if (lookupCursor != null) {
                lookupCursor.close();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The player is released and nulled. The seek-bar runnable and the completion listener
        // both check for null, so they stop using it.
        if (player != null) {
            player.release();
            player = null;
        }
        // super.onBackPressed finishes the activity. onDestroy then sees a null player and skips a
        // second release.
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The back button only finishes, so the player is released here when the screen closes.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Builds the screen in a fixed order: the three banners and the interstitial first, then the
     * ringtone from the intent, the views, the preview player sized to the seek bar, and finally
     * the click and seek listeners. The player and ringtone must be set before any listener can
     * fire, because every listener uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_set_ringtone_activity);
  // The banner is added to its container at once, but the container is made visible only in
  // onAdLoaded. Load errors are ignored, so a banner that fails to load leaves its container as
  // the layout defines it.
  AdView adView4 = new AdView(this, getString(R.string.fb_banner4), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout bannerContainer4 = findViewById(R.id.banner_container4);

        // Add the ad view to your activity layout
        bannerContainer4.addView(adView4);
  adView4.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                bannerContainer4.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

// Request an ad
        adView4.loadAd();

        // Second banner, set up like the first with its own placement string and container.
        AdView adView5 = new AdView(this, getString(R.string.fb_banner5), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout bannerContainer5 = findViewById(R.id.banner_container5);

        // Add the ad view to your activity layout
        bannerContainer5.addView(adView5);
  adView5.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                bannerContainer5.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

// Request an ad
        adView5.loadAd();

        // Third banner, same pattern again.
        AdView adView6 = new AdView(this, getString(R.string.fb_banner6), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout bannerContainer6 = findViewById(R.id.banner_container6);

        // Add the ad view to your activity layout
        bannerContainer6.addView(adView6);
  adView6.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                bannerContainer6.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
// Request an ad
        adView6.loadAd();

        
        // The listener is attached before the first load, so every ad that is shown later reports
        // its dismissal and triggers the next load.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.interstitial_fb4));

        // Set the listener for interstitial ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloading after each dismissal keeps an ad ready for the next tap threshold.
                // Errors reported to onError are not retried.
                preloadInterstitialAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Interstitial ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Interstitial ad impression logged callback
            }
        });

        // Preload the interstitial ad


        preloadInterstitialAd();

        // ringtone is assigned only when the intent carries extras. Everything from the player
        // creation onward reads it.
        if (getIntent().getExtras() != null)
            ringtone = (Birthday_RingtoneList) getIntent().getSerializableExtra("selectedRingtone");
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        seekBar = findViewById(R.id.seekBarRingtone);
        playButton = findViewById(R.id.imageViewPlay);
        ringtoneLayout = findViewById(R.id.linearLayoutSetRingtone);
        contactLayout = findViewById(R.id.linearLayoutSetContactRingtone);
        notificationLayout = findViewById(R.id.linearLayoutSetNotification);
        alarmLayout = findViewById(R.id.linearLayoutSetAlarm);
        shareLayout = findViewById(R.id.linearLayoutShare);
        downloadLayout = findViewById(R.id.linearLayoutdownload);
        ringtoneNameView = findViewById(R.id.textviewRingtoneName);

        //Set seekbar properties
        player = MediaPlayer.create(this, ringtone.getResourceId());
        // The seek bar's range is the track length in milliseconds, so a progress value is a
        // playback position. For example, progress 1500 means 1.5 s into the track.
        seekBar.setMax(player.getDuration());
        ringtoneNameView.setText(ringtone.getDisplayName());

        // Every tap runs the full copy, register and set sequence before counting toward the ad.
        // Two ringtone taps in a row show the ad on the second.
        ringtoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingAction = RINGTONE_ACTION_TYPE;
                applyRingtoneSetting(RINGTONE_ACTION_TYPE, ringtone);
                clickCount++;
                if (clickCount == 2) {
                    showInterstitialAd();
                    clickCount = 0;
                }


            }
        });
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The contact action checks write-settings access first, then READ_CONTACTS, and
                // opens the picker only when both are present. A missing permission is requested
                // instead, and the flow resumes in onRequestPermissionsResult with pendingAction
                // still 3.
                pendingAction = CONTACT_ACTION_TYPE;
                // Check if the Write Settings permission is granted
                if (!WriteSettingsPermissionHelper.hasPermission(Birthday_RingtoneSetActivity.this)) {
                    WriteSettingsPermissionHelper.requestPermission(Birthday_RingtoneSetActivity.this);
                } else {
                    // Write Settings permission granted, now check for READ_CONTACTS permission
                    if (ContactsPermissionHelper.hasPermission(Birthday_RingtoneSetActivity.this)) {
                        // READ_CONTACTS permission granted, open the Contacts picker
                        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), CONTACT_PICK_REQUEST_CODE);
                    } else {
                        // READ_CONTACTS permission not granted, request it
                        ContactsPermissionHelper.requestPermission(Birthday_RingtoneSetActivity.this);
                    }
                }


                // The tap is counted even when it only led to a permission request.
                clickCount++;
                if (clickCount == 3) {
                    showInterstitialAd();
                    clickCount = 0;
                }
            }
        });
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingAction = NOTIFICATION_ACTION_TYPE;
                applyRingtoneSetting(NOTIFICATION_ACTION_TYPE, ringtone);
                clickCount++;
                if (clickCount == 3) {
                    showInterstitialAd();
                    clickCount = 0;
                }

            }
        });
        alarmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1 is the alarm code in applyRingtoneSetting and in the replay in
                // onRequestPermissionsResult.
                pendingAction = 1;
                applyRingtoneSetting(1, ringtone);
                clickCount++;
                if (clickCount == 3) {
                    showInterstitialAd();
                    clickCount = 0;
                }

            }
        });
       
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isPlaying alone decides the direction of the toggle. Pause, completion and
                // onPause keep it in step with the player.
                if (isPlaying) {
                    // Pause the player
                    player.pause();
                    // postDelayed queues the seek-bar runnable as a message with what 0, so this
                    // removal stops the loop and freezes the bar at the paused position.
                    handler.removeMessages(0);
                    isPlaying = false;
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.birthday_icon_play));
                } else {
                    // Resume the player
                    player.start();
                    isPlaying = true;
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.birthday_icon_pause));

                    // Update the seek bar
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // runOnUiThread runs this at once, because clicks already arrive on
                            // the UI thread. The null check ends the loop after onBackPressed or
                            // onDestroy has released the player.
                            if (player != null) {
                                seekBar.setProgress(player.getCurrentPosition());
                                // Reposts itself every 1000 ms while there is a player, so the bar
                                // moves in one-second steps.
                                handler.postDelayed(this, 1000);
                            }
                        }
                    });

                    // Set again on every resume. Each call replaces the previous listener, so only
                    // one is active at a time.
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            if (player != null) {
                                // After completion the flag, the bar and the icon are reset. A
                                // later start() on a completed MediaPlayer plays from the
                                // beginning, which matches the bar at 0.
                                isPlaying = false;
                                handler.removeMessages(0);
                                seekBar.setProgress(0);
                                playButton.setImageDrawable(getResources().getDrawable(R.drawable.birthday_icon_play));
                            }

                        }
                    });

                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags move the player. The loop's own setProgress calls arrive with
                // fromUser false, so the player is not sought to its own position every second.
                if (player != null && fromUser) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The file is written again on every share. It is then handed out through the FileProvider
        // authority <package>.fileprovider, which must name a provider declared for the app whose
        // paths cover the Ringtones folder, or getUriForFile throws.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                byte[] buffer = null;
                InputStream fIn = getResources().openRawResource(ringtone.getResourceId());
                int size = 0;

                try {
                    size = fIn.available();
                    buffer = new byte[size];
                    fIn.read(buffer);
                    fIn.close();
                } catch (IOException e) {
                }

                // Save the ringtone file to the device's storage
                String ringtonePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES) + "/"
                        + getString(R.string.app_name) + "/";
                String fileName = ringtone.getRingtoneName() + ".mp3";
                File ringtoneFile = new File(ringtonePath, fileName);

                // Create the directory if it doesn't exist
                File directory = new File(ringtonePath);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                String path = ringtonePath + fileName;

                try {
                    FileOutputStream save = new FileOutputStream(path);
                    save.write(buffer);
                    save.flush();
                    save.close();
                } catch (IOException e) {
                }
                // Create the share intent. The file is handed on as a content URI from the
                // FileProvider, which the receiving app may read.
                Uri uri = FileProvider.getUriForFile(Birthday_RingtoneSetActivity.this, getPackageName() + ".fileprovider", ringtoneFile);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("audio/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

// Start the share activity
                startActivity(Intent.createChooser(intent, "Share Ringtone"));
            }
        });
        // Uses the same copy as the other actions but reports the outcome. The success toast
        // appears only when opening, writing and closing the file raise no IOException.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                byte[] buffer = null;
                InputStream fIn = getResources().openRawResource(ringtone.getResourceId());
                int size = 0;

                try {
                    size = fIn.available();
                    buffer = new byte[size];
                    fIn.read(buffer);
                    fIn.close();
                } catch (IOException e) {
                }

                // Define the directory to store the ringtone

                String ringtonePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES) + "/"
                        + getString(R.string.app_name) + "/";
                String fileName = ringtone.getRingtoneName() + ".mp3";
                // Create the directory if it doesn't exist
                File directory = new File(ringtonePath);
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                String path = ringtonePath + fileName;

                FileOutputStream save;
                try {
                    // Save the ringtone file to the device's storage
                    save = new FileOutputStream(path);
                    save.write(buffer);
                    save.flush();
                    save.close();
                    // This toast is reached only after close() returns, so it follows a completed
                    // write.
                    Toast.makeText(Birthday_RingtoneSetActivity.this, "Ringtone Sucessfully Saved", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Toast.makeText(Birthday_RingtoneSetActivity.this, "Ringtone Not Saved", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a playing preview is paused. Leaving the screen stops the sound and the seek loop,
        // and clearing isPlaying makes the next play tap resume playback instead of pausing it.
        if (player != null && player.isPlaying()) {
            isPlaying = false;
            player.pause();
            handler.removeMessages(0);
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.birthday_icon_play));
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

// Check if the permission was granted
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE) {
            // Only the first grant result is read, so each request is expected to ask for one
            // permission. A cancelled request has none. After a grant, the action in pendingAction
            // is replayed: default sounds are applied directly, and the contact action goes
            // through the READ_CONTACTS check.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Non-contact actions go straight back to applyRingtoneSetting with the stored
                // code. For example, pendingAction 2 sets the notification sound without another
                // tap.
                if (pendingAction != CONTACT_ACTION_TYPE) {
                    applyRingtoneSetting(pendingAction, ringtone);
                } else {
                    if (ContactsPermissionHelper.hasPermission(Birthday_RingtoneSetActivity.this)) {
                        // READ_CONTACTS permission granted, open the Contacts picker
                        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), CONTACT_PICK_REQUEST_CODE);
                    } else {
                        // READ_CONTACTS permission not granted, request it again
                        ContactsPermissionHelper.requestPermission(Birthday_RingtoneSetActivity.this);
                    }
                }
            }
        } else if (requestCode == ContactsPermissionHelper.REQUEST_CODE) {
            // The contacts answer matters only while a contact action is pending. Any other pending
            // action ignores this grant.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Check if pending action is for setting ringtone to contact
                if (pendingAction == CONTACT_ACTION_TYPE) {
                    // The picker result comes back to onActivityResult under
                    // CONTACT_PICK_REQUEST_CODE, where the contact's ringtone is finally written.
                    startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), CONTACT_PICK_REQUEST_CODE);
                }

            }
        }

    }
}
