/*
 * Tests the ringtone list screen under Robolectric as a user reaches and uses it. Every test opens
 * the list through the start screen's button, then acts on real RecyclerView rows and checks
 * names, durations, icons, stored favourites, tab visibility, ads and started activities.
 * MediaPlayer is faked: every source reports 65 s and each created player is recorded, so a test
 * can take the newest one and inspect its state.
 */
package com.gallezo.happybirthday.birthdaysong.birthday.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.FavouritePrefs;
import unnamed.RingtoneRawIds;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Every player created during a test, oldest first, so the last element is the one the latest
     * tap made.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void registerMediaInfo() {
        // Set before each test because the fake MediaPlayer needs media info for any source it is
        // given; 65000 ms makes each row show "1:05".
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Opens the list as the start screen sends the user there. */
    private ActivityController<Birthday_MainActivity> openList() {
        // Clicking the real start button yields exactly the intent the app sends to the list.
        Birthday_StartActivity start = Robolectric.setupActivity(Birthday_StartActivity.class);
        start.findViewById(R.id.start).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        // setup() brings the list to resumed, and the idle lets posted work such as the first
        // layout finish before rows are read.
        ActivityController<Birthday_MainActivity> controller = Robolectric.buildActivity(Birthday_MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static View row(Birthday_MainActivity activity, int list, int position) {
        // Idles first so that a layout pending after notifyDataSetChanged is done;
        // findViewHolderForAdapterPosition returns null for a row not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.textviewItemName)).getText().toString();
    }

    private static int icon(View row) {
        // getCreatedFromResId tells which drawable resource the view was given, here play or
        // pause.
        return shadowOf(((ImageView) row.findViewById(R.id.imageViewItemPlay)).getDrawable()).getCreatedFromResId();
    }

    private static int count(Birthday_MainActivity activity, int list) {
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    @Test
    public void listShowsEveryBundledSoundInNumericOrderWithDuration() {
        Birthday_MainActivity activity = openList().get();
        // One row per public field of RawIds, read by reflection, so adding a sound needs no
        // change here.
        assertEquals(RingtoneRawIds.RawIds.class.getFields().length, count(activity, R.id.recyclerviewRingtoneList));
        View first = row(activity, R.id.recyclerviewRingtoneList, 0);
        // Ordered by the trailing number: fields declared 1, 10, 2 display as 1, 2, 10, where a
        // text sort would put 10 before 2.
        assertEquals("Birthday Ringtone 1", name(first));
        assertEquals("Birthday Ringtone 2", name(row(activity, R.id.recyclerviewRingtoneList, 1)));
        assertEquals("Birthday Ringtone 10", name(row(activity, R.id.recyclerviewRingtoneList, 2)));
        // 65000 ms from the fake media info is 65 s, which is 1 minute 5 seconds.
        assertEquals("1:05", ((TextView) first.findViewById(R.id.textviewItemDuration)).getText().toString());
        assertFalse(((CheckBox) first.findViewById(R.id.checkboxItemFavourite)).isChecked());
    }

    @Test
    public void previewPlaysOneSoundPausesAndIsReleasedWithTheScreen() {
        ActivityController<Birthday_MainActivity> controller = openList();
        Birthday_MainActivity activity = controller.get();
        row(activity, R.id.recyclerviewRingtoneList, 0).findViewById(R.id.imageViewItemPlay).performClick();
        // The tap created a player from the row's resource, birthday_1 for position 0.
        MediaPlayer first = players.get(players.size() - 1);
        assertTrue(first.isPlaying());
        assertEquals(RingtoneRawIds.RawIds.birthday_1, shadowOf(first).getSourceResId());
        assertEquals(R.drawable.birthday_icon_pause, icon(row(activity, R.id.recyclerviewRingtoneList, 0)));

        // Tapping the playing row pauses that same player rather than releasing it.
        row(activity, R.id.recyclerviewRingtoneList, 0).findViewById(R.id.imageViewItemPlay).performClick();
        assertFalse(first.isPlaying());
        assertEquals(R.drawable.birthday_icon_play, icon(row(activity, R.id.recyclerviewRingtoneList, 0)));

        // Row 0 resumes on its kept player, then row 1 forces a swap: row 0's player is released
        // (END) and a new one plays.
        row(activity, R.id.recyclerviewRingtoneList, 0).findViewById(R.id.imageViewItemPlay).performClick();
        row(activity, R.id.recyclerviewRingtoneList, 1).findViewById(R.id.imageViewItemPlay).performClick();
        MediaPlayer second = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(second.isPlaying());
        assertEquals(R.drawable.birthday_icon_play, icon(row(activity, R.id.recyclerviewRingtoneList, 0)));
        assertEquals(R.drawable.birthday_icon_pause, icon(row(activity, R.id.recyclerviewRingtoneList, 1)));

        // Pausing the screen pauses the preview and redraws the row; destroying it releases the
        // player.
        controller.pause();
        assertFalse(second.isPlaying());
        assertEquals(R.drawable.birthday_icon_play, icon(row(activity, R.id.recyclerviewRingtoneList, 1)));
        controller.stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    @Test
    public void favouriteToggleIsStoredAndMarkedInANewList() {
        Birthday_MainActivity activity = openList().get();
        CheckBox box = row(activity, R.id.recyclerviewRingtoneList, 2).findViewById(R.id.checkboxItemFavourite);
        // Position 2 is Birthday Ringtone 10; the click flips the box, whose listener stores the
        // entry at once.
        box.performClick();
        ArrayList<Birthday_RingtoneList> stored = new FavouritePrefs(activity).loadFavourites();
        assertEquals(1, stored.size());
        assertEquals("Birthday Ringtone 10", stored.get(0).getDisplayName());

        // A new list activity reads the store, so position 2 is checked there and position 1 is
        // not.
        Birthday_MainActivity again = openList().get();
        assertTrue(((CheckBox) row(again, R.id.recyclerviewRingtoneList, 2).findViewById(R.id.checkboxItemFavourite)).isChecked());
        assertFalse(((CheckBox) row(again, R.id.recyclerviewRingtoneList, 1).findViewById(R.id.checkboxItemFavourite)).isChecked());

        // Unchecking in the second list removes the entry, read back through the first activity's
        // context, which uses the same preferences.
        row(again, R.id.recyclerviewRingtoneList, 2).findViewById(R.id.checkboxItemFavourite).performClick();
        assertTrue(new FavouritePrefs(activity).loadFavourites().isEmpty());
    }

    @Test
    public void tabsSwitchBetweenAllAndSortedFavouritesAndHighlightTheSelected() {
        Birthday_MainActivity activity = openList().get();
        activity.findViewById(R.id.favourite).performClick();
        // Before anything is marked, the favourites list is empty.
        assertEquals(0, count(activity, R.id.recyclerviewRingtoneListfav));

        // Marked in the order 10 then 2, yet the tab shows 2 then 10, so the favourites are sorted
        // by number; the count rising from 0 to 2 shows each tab click reloads the store.
        row(activity, R.id.recyclerviewRingtoneList, 2).findViewById(R.id.checkboxItemFavourite).performClick();
        row(activity, R.id.recyclerviewRingtoneList, 1).findViewById(R.id.checkboxItemFavourite).performClick();
        activity.findViewById(R.id.favourite).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recyclerviewRingtoneListfav).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerviewRingtoneList).getVisibility());
        assertEquals(2, count(activity, R.id.recyclerviewRingtoneListfav));
        assertEquals("Birthday Ringtone 2", name(row(activity, R.id.recyclerviewRingtoneListfav, 0)));
        assertEquals("Birthday Ringtone 10", name(row(activity, R.id.recyclerviewRingtoneListfav, 1)));
        // The selected tab gets the select background and the other the plain one; clicking all
        // swaps both.
        assertEquals(R.drawable.birthday_button_select_background, background(activity, R.id.favourite));
        assertEquals(R.drawable.birthday_button_background, background(activity, R.id.all));

        activity.findViewById(R.id.all).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerviewRingtoneListfav).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recyclerviewRingtoneList).getVisibility());
        assertEquals(3, count(activity, R.id.recyclerviewRingtoneList));
        assertEquals(R.drawable.birthday_button_select_background, background(activity, R.id.all));
        assertEquals(R.drawable.birthday_button_background, background(activity, R.id.favourite));
    }

    private static int background(Birthday_MainActivity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void bannerShowsOnceLoadedAndEverySecondTabClickShowsTheInterstitial() throws Exception {
        Birthday_MainActivity activity = openList().get();
        // The banner container is visible once the list is open.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_container3).getVisibility());

        // interstitialAd is private, so reflection reaches it to replace its listener with one
        // that counts displays and reloads after dismissal.
        Field field = Birthday_MainActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        int[] shown = {0};
        ((InterstitialAd) field.get(activity)).setAdListener(new InterstitialAdListener() {
            public void onInterstitialDisplayed(Ad ad) {
                shown[0]++;
            }

            public void onInterstitialDismissed(Ad ad) {
                activity.loadInterstitialAd();
            }

            public void onError(Ad ad, AdError adError) {
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        // Tab clicks are counted across both tabs, repeats included: clicks 1 and 3 show nothing
        // and clicks 2 and 4 show the ad, so the count goes 0, 1, 1, 2.
        activity.findViewById(R.id.favourite).performClick();
        assertEquals(0, shown[0]);
        activity.findViewById(R.id.all).performClick();
        assertEquals(1, shown[0]);
        activity.findViewById(R.id.all).performClick();
        assertEquals(1, shown[0]);
        activity.findViewById(R.id.favourite).performClick();
        assertEquals(2, shown[0]);
    }

    @Test
    public void tappingARowOpensItsRingtoneScreen() {
        Birthday_MainActivity activity = openList().get();
        // Tapping row 2 starts the ringtone screen; the extra's resource id is birthday_10, so the
        // entry itself is passed, not only its position.
        row(activity, R.id.recyclerviewRingtoneList, 2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Birthday_RingtoneSetActivity.class.getName(), intent.getComponent().getClassName());
        Birthday_RingtoneList entry = (Birthday_RingtoneList) intent.getSerializableExtra("selectedRingtone");
        assertEquals(RingtoneRawIds.RawIds.birthday_10, entry.getResourceId());

        // Building the screen from that same intent shows the entry's display name.
        Birthday_RingtoneSetActivity screen = Robolectric.buildActivity(Birthday_RingtoneSetActivity.class, intent).setup().get();
        assertEquals("Birthday Ringtone 10", ((TextView) screen.findViewById(R.id.textviewRingtoneName)).getText().toString());
    }

    @Test
    public void settingOpensAboutAndBackClosesEachScreen() {
        Birthday_MainActivity activity = openList().get();
        // The setting control opens the about screen, whose back control finishes only that
        // screen.
        activity.findViewById(R.id.setting).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Birthday_About.class.getName(), intent.getComponent().getClassName());
        Birthday_About about = Robolectric.buildActivity(Birthday_About.class, intent).setup().get();
        about.findViewById(R.id.back).performClick();
        assertTrue(about.isFinishing());

        // The list's back control and the system back both finish a list, checked on two instances
        // because the first is already finishing.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
        Birthday_MainActivity other = openList().get();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
