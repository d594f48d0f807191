/*
 * Adds nothing to RingtoneListAdapter, but as a separate instance it keeps its own player and
 * playing entry, apart from the full list's adapter.
 */
package unnamed;

import android.content.Context;

import com.gallezo.happybirthday.birthdaysong.birthday.ringtone.Birthday_RingtoneList;

import java.util.ArrayList;

/**
 * The favourites tab: the same rows and behaviour as the full list, over the stored favourites.
 */
public class FavouriteRingtoneAdapter extends RingtoneListAdapter {

    public FavouriteRingtoneAdapter(Context context, ArrayList<Birthday_RingtoneList> favourites) {
        super(context, favourites);
    }
}
