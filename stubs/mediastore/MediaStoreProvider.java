// Stand-in for the device's media store, for tests: Robolectric's own refuses the _data column
// that the app writes. It keeps the audio rows, with the columns the app writes, in one SQLite
// table for the internal and external volumes. A test registers it with
// Robolectric.setupContentProvider(MediaStoreProvider.class, "media"); the app never does.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase database;

    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                + " mime_type TEXT, artist TEXT, is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER,"
                + " is_music INTEGER)");
        return true;
    }

    /** A URI that ends in a row's id narrows the selection to that row. */
    private static boolean isRow(Uri uri) {
        return uri.getLastPathSegment().matches("\\d+");
    }

    private static String selection(Uri uri, String selection) {
        return isRow(uri) ? DatabaseUtils.concatenateWhere(selection, "_id = ?") : selection;
    }

    private static String[] arguments(Uri uri, String[] selectionArgs) {
        return isRow(uri) ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()}) : selectionArgs;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database.query("audio", projection, selection(uri, selection), arguments(uri, selectionArgs), null, null, sortOrder);
    }

    public Uri insert(Uri uri, ContentValues values) {
        // Stores the values as given; the real media store also fills columns such as date_added.
        return ContentUris.withAppendedId(uri, database.insert("audio", null, values));
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database.update("audio", values, selection(uri, selection), arguments(uri, selectionArgs));
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return database.delete("audio", selection(uri, selection), arguments(uri, selectionArgs));
    }

    /** The row's MIME type, which RingtoneManager checks before it sets a default. */
    public String getType(Uri uri) {
        // On a collection URI this gives the first row's type, or null when there are no rows,
        // where the real media store gives a directory type such as vnd.android.cursor.dir/audio.
        try (Cursor cursor = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
