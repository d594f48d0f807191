/*
 * Tests the single-ringtone screen under Robolectric. Each test opens it with one birthday_2
 * entry, as the list sends it, then drives its controls and checks the preview player, the copied
 * sound file, system settings, contact updates, permission requests and started activities.
 * MediaStore is backed by MediaStoreProvider and external storage is pointed at the folder holding
 * Ringtones, so the written file, its media row and its shared URI all work without a device.
 * Grants are set per test, and grantRequested answers a pending request as the system would.
 */
package com.gallezo.happybirthday.birthdaysong.birthday.ringtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import mediastore.MediaStoreProvider;
import unnamed.RingtoneRawIds;

@RunWith(RobolectricTestRunner.class)
public class RingtoneSetActivityTest {
    /**
     * The permission sets the screen asks for, granted up front where a test starts past the
     * prompts.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    /**
     * Where the screen is expected to write the sound: the public Ringtones folder, a subfolder
     * named after the app, and the entry's ringtoneName with ".mp3".
     */
    private final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES),
            context.getString(R.string.app_name) + "/birthday_2.mp3");
    /**
     * The last player the screen created, set by the create listener.
     */
    private MediaPlayer player;

    @Before
    public void setUpHost() {
        // Each source reports 3000 ms, matching the entry's duration, so the seek bar maximum and
        // the completion timing are known.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
        // Registers MediaStoreProvider under the media authority that MediaStore URIs use, so the
        // screen's inserts and the query in mediaUri reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // On a device the public Ringtones folder lies in external storage, where the file
        // provider looks for it.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES).getParentFile().toPath());
    }

    /** Opens the screen with an entry as the list sends it. */
    private ActivityController<Birthday_RingtoneSetActivity> open() {
        // Entry id 1, named birthday_2, lasting 3000 ms, neither playing nor a favourite.
        Birthday_RingtoneList entry = new Birthday_RingtoneList(1, "birthday_2", "Birthday Ringtone 2", RingtoneRawIds.RawIds.birthday_2, 3000, false, false);
        Intent intent = new Intent(context, Birthday_RingtoneSetActivity.class).putExtra("selectedRingtone", entry);
        return Robolectric.buildActivity(Birthday_RingtoneSetActivity.class, intent).setup();
    }

    /** The MediaStore row of the written file, as the URI the app sets. */
    private String mediaUri() {
        // Finds the media row by its _data column, the absolute path of the written file; a
        // missing row fails the assertion.
        try (Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", new String[]{file.getAbsolutePath()}, null)) {
            assertTrue(cursor.moveToFirst());
            // The content URI for the file's volume plus the row id, the form the settings and
            // contact values are compared with.
            return MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()) + "/" + cursor.getLong(cursor.getColumnIndex("_id"));
        }
    }

    private byte[] rawBytes() throws Exception {
        // The bundled bytes that the written file and the shared stream must equal.
        return context.getResources().openRawResource(RingtoneRawIds.RawIds.birthday_2).readAllBytes();
    }

    private static int icon(Activity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.imageViewPlay)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void previewPlaysPausesFollowsSeeksAndResets() {
        ActivityController<Birthday_RingtoneSetActivity> controller = open();
        Birthday_RingtoneSetActivity activity = controller.get();
        SeekBar seekBar = activity.findViewById(R.id.seekBarRingtone);
        // The seek bar maximum equals the player's 3000 ms duration.
        assertEquals(3000, seekBar.getMax());

        activity.findViewById(R.id.imageViewPlay).performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.birthday_icon_pause, icon(activity));
        // After one second of looper time the seek bar has followed the player to 1000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1000, seekBar.getProgress());
        // A user move to 2500 seeks the player there.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2500, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2500, player.getCurrentPosition());

        activity.findViewById(R.id.imageViewPlay).performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.birthday_icon_play, icon(activity));

        // Resumed at 2500, one more second passes the 3000 ms end, so completion stops play,
        // resets the bar to 0 and restores the play icon.
        activity.findViewById(R.id.imageViewPlay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(player.isPlaying());
        assertEquals(0, seekBar.getProgress());
        assertEquals(R.drawable.birthday_icon_play, icon(activity));

        // Pausing the screen stops a running preview.
        activity.findViewById(R.id.imageViewPlay).performClick();
        controller.pause();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.birthday_icon_play, icon(activity));
    }

    @Test
    public void backWhilePlayingLeavesNoSeekBarUpdateRunning() {
        ActivityController<Birthday_RingtoneSetActivity> controller = open();
        controller.get().findViewById(R.id.imageViewPlay).performClick();
        // Back while playing, then full teardown; getNextScheduledTaskTime is Duration.ZERO only
        // when no task remains, so the seek bar updater must have been removed.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void oneTapSetsDefaultRingtoneAlarmAndNotification() throws Exception {
        Birthday_RingtoneSetActivity activity = open().get();
        // One tap copies the sound to the file, sets RINGTONE to the file's media URI and shows
        // the toast.
        activity.findViewById(R.id.linearLayoutSetRingtone).performClick();
        assertArrayEquals(rawBytes(), Files.readAllBytes(file.toPath()));
        assertEquals(mediaUri(), Settings.System.getString(resolver, Settings.System.RINGTONE));
        assertEquals("Default Ringtone Sucessfully Updated", ShadowToast.getTextOfLatestToast());

        // Alarm and notification reuse the same file and media row, so they receive the same URI.
        activity.findViewById(R.id.linearLayoutSetAlarm).performClick();
        assertEquals(mediaUri(), Settings.System.getString(resolver, Settings.System.ALARM_ALERT));
        assertEquals("Alarm Sound Sucessfully Updated", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.linearLayoutSetNotification).performClick();
        assertEquals(mediaUri(), Settings.System.getString(resolver, Settings.System.NOTIFICATION_SOUND));
        assertEquals("Notification Sound Sucessfully Updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutWriteSettingsGrantTheUserIsSentToGrantItAndTheDefaultFollows() {
        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        // MODE_ERRORED for the write-settings op makes the app see no right to change system
        // settings.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ERRORED);
        Birthday_RingtoneSetActivity activity = open().get();
        activity.findViewById(R.id.linearLayoutSetRingtone).performClick();
        // Instead of setting anything, the screen starts the grant page with request code 0 and
        // writes neither the file nor the setting.
        ShadowActivity.IntentForResult grant = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.intent.getAction());
        assertEquals(0, grant.requestCode);
        assertFalse(file.exists());
        assertNull(Settings.System.getString(resolver, Settings.System.RINGTONE));

        // The op is allowed and the grant page returns; the screen then asks for the storage
        // permission with code 1.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(activity).receiveResult(grant.intent, Activity.RESULT_OK, null);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Once that is granted the default ringtone is set with no further tap.
        grantRequested(activity);
        assertEquals(mediaUri(), Settings.System.getString(resolver, Settings.System.RINGTONE));
    }

    @Test
    public void contactActionAsksEachPermissionThenOpensThePicker() {
        Birthday_RingtoneSetActivity activity = open().get();
        activity.findViewById(R.id.linearLayoutSetContactRingtone).performClick();
        // Nothing is granted, so the storage request (code 1) comes first, then the contact pair
        // (code 2), and only then the contact picker.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        grantRequested(activity);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        grantRequested(activity);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.intent.getData());
        // The picker is ACTION_PICK on the contacts URI with request code 100.
        assertEquals(100, picker.requestCode);
    }

    /** Answers the app's last permission request as the system does: granted. */
    private static void grantRequested(Activity activity) {
        // Robolectric turns a permission request into an activity started for result that carries
        // the names, so the answer goes back through receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
    }

    private static RoboCursor cursor(String[] columns, Object... row) {
        // A one-row cursor with the given column names.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(columns));
        cursor.setResults(new Object[][]{row});
        return cursor;
    }

    /** Picks contact 7 in the picker that the contact action opens. */
    private Birthday_RingtoneSetActivity pickContact(String hasPhoneNumber) {
        // Both sets are granted first, so the contact control goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CONTACTS);
        Birthday_RingtoneSetActivity activity = open().get();
        activity.findViewById(R.id.linearLayoutSetContactRingtone).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
        ShadowContentResolver contacts = shadowOf(resolver);
        // The picked contact's row: id 7 and has_phone_number as given, where "1" leads on to the
        // phone query.
        contacts.setCursor(contact, cursor(new String[]{"_id", "has_phone_number"}, "7", hasPhoneNumber));
        // The contact's phone row, and the lookup by that number, which yields id 7 and key "key7"
        // for the update URI.
        contacts.setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, cursor(new String[]{"data1"}, "5550100"));
        contacts.setCursor(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, "5550100"),
                cursor(new String[]{"_id", "lookup"}, 7L, "key7"));
        // Returns the picked contact from the picker as the system would.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(contact));
        return activity;
    }

    @Test
    public void pickedContactGetsTheRingtone() throws Exception {
        pickContact("1");
        assertArrayEquals(rawBytes(), Files.readAllBytes(file.toPath()));
        // The first update goes to the lookup URI built from 7 and "key7" and sets CUSTOM_RINGTONE
        // to the file's media URI.
        ShadowContentResolver.UpdateStatement update = shadowOf(resolver).getUpdateStatements().get(0);
        assertEquals(ContactsContract.Contacts.getLookupUri(7, "key7"), update.getUri());
        assertEquals(mediaUri(), update.getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertEquals("Contact Ringtone Sucessfully Updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactWithoutNumberTakesTheCleanupPath() {
        // With has_phone_number "0" no contact is updated; exactly one delete is recorded and no
        // toast is shown.
        pickContact("0");
        assertTrue(shadowOf(resolver).getUpdateStatements().isEmpty());
        assertEquals(1, shadowOf(resolver).getDeleteStatements().size());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void shareWritesTheFileAndOpensAChooser() throws Exception {
        Birthday_RingtoneSetActivity activity = open().get();
        // Sharing writes the file too, then starts a chooser titled "Share Ringtone".
        activity.findViewById(R.id.linearLayoutShare).performClick();
        assertTrue(file.exists());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Ringtone", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI, not a file path; reading it through the resolver returns
        // the bundled bytes, which works because setUpHost pointed external storage at the folder
        // holding Ringtones.
        assertEquals(ContentResolver.SCHEME_CONTENT, stream.getScheme());
        assertArrayEquals(rawBytes(), resolver.openInputStream(stream).readAllBytes());
    }

    @Test
    public void saveWritesTheSoundAndSaysSo() throws Exception {
        Birthday_RingtoneSetActivity activity = open().get();
        // Saving writes the same file and shows its toast; the back control then finishes the
        // screen.
        activity.findViewById(R.id.linearLayoutdownload).performClick();
        assertArrayEquals(rawBytes(), Files.readAllBytes(file.toPath()));
        assertEquals("Ringtone Sucessfully Saved", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
