/*
 * Keeps the favourites as one JSON string under a single key. Every save loads the whole list,
 * edits it in memory and writes all of it back, so callers need no order of calls beyond
 * constructing with a Context.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallezo.happybirthday.birthdaysong.birthday.ringtone.Birthday_RingtoneList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The favourite ringtones, kept as a JSON array in SharedPreferences so they survive restarts.
 * Entries match by id, as Birthday_RingtoneList.equals does.
 */
public class FavouritePrefs {
    private static final String KEY_FAVOURITES = "favourites";
    private final SharedPreferences preferences;

    public FavouritePrefs(Context context) {
        // The preferences live in a file of their own, private to the app.
        preferences = context.getSharedPreferences("favourite_ringtones", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as "[]" and gives an empty list; if an entry fails to parse, the entries
     * before it are still returned and the rest are dropped.
     */
    public ArrayList<Birthday_RingtoneList> loadFavourites() {
        ArrayList<Birthday_RingtoneList> favourites = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(preferences.getString(KEY_FAVOURITES, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                // Play state is not stored, so every loaded entry starts paused and marked as a
                // favourite.
                favourites.add(new Birthday_RingtoneList(entry.getInt("id"), entry.getString("ringtoneName"), entry.getString("displayName"), entry.getInt("resourceId"), entry.getLong("duration"), false, true));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return favourites;
    }

    /**
     * Stores the entry as a favourite, or removes it when favourite is false.
     */
    public void saveFavourite(Birthday_RingtoneList ringtone, boolean favourite) {
        ArrayList<Birthday_RingtoneList> favourites = loadFavourites();
        // remove() matches by equals, so an entry already stored is dropped first and never
        // duplicated; when kept it is re-added at the end, so the stored order is the order of
        // marking.
        favourites.remove(ringtone);
        if (favourite) {
            favourites.add(ringtone);
        }
        JSONArray array = new JSONArray();
        try {
            for (Birthday_RingtoneList entry : favourites) {
                array.put(new JSONObject().put("id", entry.getId()).put("ringtoneName", entry.getRingtoneName())
                        .put("displayName", entry.getDisplayName()).put("resourceId", entry.getResourceId())
                        .put("duration", entry.getDuration()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following loadFavourites already sees the change.
        preferences.edit().putString(KEY_FAVOURITES, array.toString()).apply();
    }
}
