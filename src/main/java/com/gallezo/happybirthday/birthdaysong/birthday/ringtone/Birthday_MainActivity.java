/*
 * Builds the ringtone screen. It loads a Facebook Audience Network banner and an interstitial ad.
 * It then reads every public field of RingtoneRawIds.RawIds by reflection and builds one
 * Birthday_RingtoneList per raw sound, marking those already stored as favourites in
 * FavouritePrefs. The full list and the favourites list are each sorted by the number at the end
 * of the display name before being given to their adapters. The "all" and "favourite" buttons swap
 * which RecyclerView is visible and share one click counter that shows the interstitial on every
 * second press, while pause and destroy are passed to the ringtone adapter through
 * PlaybackCallback.
 */
package com.gallezo.happybirthday.birthdaysong.birthday.ringtone;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import unnamed.FavouritePrefs;
import unnamed.FavouriteRingtoneAdapter;
import unnamed.RingtoneListAdapter;
import unnamed.RingtoneRawIds;

public class Birthday_MainActivity extends AppCompatActivity {
    private ImageView backButton;
    /**
     * Set from ringtoneAdapter in onPause and onDestroy; the assignment compiles only because
     * RingtoneListAdapter implements this interface.
     */
    private PlaybackCallback lifecycleCallback;
    Button allButton;
    /**
     * Shared by both tab buttons, so presses on either count toward the same pair: favourite then
     * all brings it to 2, shows the interstitial and resets it to 0.
     */
    int clickCount = 0;
    private Birthday_RingtoneList currentRingtone;
    private int favouriteIndex;
    FavouriteRingtoneAdapter favouriteAdapter;
    private ArrayList<Birthday_RingtoneList> favouriteList;
    LinearLayoutManager layoutManager;
    private MediaPlayer mediaPlayer;
    FavouritePrefs ringtoneStore;
    ArrayList<Birthday_RingtoneList> ringtoneList;
    RecyclerView ringtoneRecyclerView;
    RecyclerView favouriteRecyclerView;
    /**
     * Public fields of RingtoneRawIds.RawIds; each field's int value is a raw resource id, and its
     * name carries the ringtone number after the last underscore.
     */
    private Field[] resourceFields;
    private RingtoneListAdapter ringtoneAdapter;
    private ImageView settingButton;

    private InterstitialAd interstitialAd;

    /**
     * Lets the lifecycle methods stop audio owned by the adapter without knowing the adapter's
     * type; pausePlayback runs from onPause and releasePlayback from onDestroy.
     */
    public interface PlaybackCallback {
        void pausePlayback();

        void releasePlayback();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        finish();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.birthday_main_activity);

        // Initialize the Audience Network Ad.
        AdView bannerAdView = new AdView(this, getString(R.string.fb_banner3), AdSize.BANNER_HEIGHT_50);

        // Add the Ad to the Layout
        final LinearLayout adContainer = findViewById(R.id.banner_container3);
        adContainer.addView(bannerAdView);

        // The banner container is made visible only once an ad loads; on error it keeps whatever
        // visibility the layout gave it.
        AdListener adListener = new AdListener()  {
            @Override
            public void onError(Ad ad, AdError adError)  {
            }
            @Override
            public void onAdLoaded(Ad ad)  {
                adContainer.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdClicked(Ad ad)  {
                // intentionally blank
            }
            @Override
            public void onLoggingImpression(Ad ad)  {
                // intentionally blank
            }
        };

        bannerAdView.setAdListener(adListener);
        bannerAdView.loadAd();

        // Initialize interstitial ad.
        interstitialAd = new InterstitialAd(this,getResources().getString(R.string.interstitial_fb2));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad)  {
                // Interstitial ad displayed callback
            }
            @Override
            public void onInterstitialDismissed(Ad ad)  {
                // Starts loading the next interstitial as soon as this one closes, so a later
                // showInterstitialAd call can find an ad ready.
                loadInterstitialAd();
            }
            @Override
            public void onError(Ad ad, AdError adError) {
            }
            @Override
            public void onAdLoaded(Ad ad)  {
                // Interstitial ad is loaded and ready to be displayed
            }
            @Override
            public void onAdClicked(Ad ad)  {
                // Ad clicked callback
            }
            @Override
            public void onLoggingImpression(Ad ad)  {
                // Ad impression logged callback
            }
        };
        interstitialAd.setAdListener(interstitialAdListener);
        // First load; showInterstitialAd does nothing until a load completes.
        loadInterstitialAd();

        Button favouriteRing = findViewById(R.id.favourite);
        favouriteRecyclerView= findViewById(R.id.recyclerviewRingtoneListfav);
        favouriteRing.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // allButton is assigned further down in onCreate; this works because the listener
                // can only run after onCreate has returned.
                allButton.setBackground(getResources().getDrawable(R.drawable.birthday_button_background));
                favouriteRecyclerView.setVisibility(View.VISIBLE);
                ringtoneRecyclerView.setVisibility(View.GONE);
                // Favourites are re-read from storage on every press, so changes saved since the
                // last press show up; the ringtoneList field is replaced by this favourites list.
                ringtoneStore = new FavouritePrefs(Birthday_MainActivity.this);
                ringtoneList = ringtoneStore.loadFavourites();
                layoutManager = new LinearLayoutManager(Birthday_MainActivity.this);
                favouriteRecyclerView.setLayoutManager(layoutManager);
                // Clears the play flags so no loaded favourite is shown as playing.
                for (Birthday_RingtoneList currentRingtone : ringtoneList) {
                    currentRingtone.setPlay(false);
                }
                Collections.sort(ringtoneList,new Comparator<Birthday_RingtoneList>(){


                    @Override
                    public int compare(Birthday_RingtoneList ringtoneList1, Birthday_RingtoneList ringtoneList2) {
                        // Parses the text after the last space. With "Birthday Ringtone 12" and
                        // "Birthday Ringtone 3" this gives 12 - 3 = 9, so 3 sorts first,
                        // numerically rather than in string order. A name whose tail is not an
                        // integer throws NumberFormatException.
                        int firstRingtone = Integer.parseInt(ringtoneList1.getDisplayName().substring(ringtoneList1.getDisplayName().lastIndexOf(" ")+1));
                        int secondRingtone = Integer.parseInt(ringtoneList2.getDisplayName().substring(ringtoneList2.getDisplayName().lastIndexOf(" ")+1));

                        return firstRingtone-secondRingtone;
                    }
                });
                favouriteAdapter = new FavouriteRingtoneAdapter(Birthday_MainActivity.this, ringtoneList);
                favouriteRecyclerView.setAdapter(favouriteAdapter);
                favouriteRing.setBackground(getResources().getDrawable(R.drawable.birthday_button_select_background));

                clickCount++;
                if (clickCount==2){
                    showInterstitialAd();
                    clickCount=0;
                }


            }
        });
        this.backButton = findViewById(R.id.back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();

            }
        });
        this.settingButton = findViewById(R.id.setting);
        this.settingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(Birthday_MainActivity.this, Birthday_About.class));
            }
        });
        this.ringtoneRecyclerView = findViewById(R.id.recyclerviewRingtoneList);
        this.ringtoneStore = new FavouritePrefs(Birthday_MainActivity.this);
        // Loaded once here and used only to mark favourites while the full list is built.
        this.favouriteList = this.ringtoneStore.loadFavourites();
        this.resourceFields = RingtoneRawIds.RawIds.class.getFields();
        this.ringtoneList = new ArrayList<>();

        for (int i = 0; i < this.resourceFields.length; i++) {
            try {
                // A MediaPlayer is created only to read the sound's duration in milliseconds, and
                // it is released once the entry is added.
                mediaPlayer = MediaPlayer.create(this, this.resourceFields[i].getInt(this.resourceFields[i]));
                StringBuilder displayName = new StringBuilder();
                displayName.append("Birthday Ringtone ");
                // For a field named like x_7 this gives "Birthday Ringtone 7", the number both
                // comparators later parse back out.
                displayName.append(this.resourceFields[i].getName().substring(this.resourceFields[i].getName().lastIndexOf("_") + 1));
                // The id is the number after the field name's last underscore, so it stays with the
                // sound whatever the getFields order.
                currentRingtone = new Birthday_RingtoneList(Integer.parseInt(this.resourceFields[i].getName().substring(this.resourceFields[i].getName().lastIndexOf("_") + 1)), this.resourceFields[i].getName(), displayName.toString(), this.resourceFields[i].getInt(this.resourceFields[i]), this.mediaPlayer.getDuration(), false, false);
                // Skips the lookup when nothing is stored, since no entry could match an empty
                // list.
                if (this.favouriteList.size() > 0) {
                    // equals compares only id, so a stored favourite matches the entry with the same
                    // number.
                    this.favouriteIndex = this.favouriteList.indexOf(currentRingtone);
                    if (this.favouriteIndex >= 0) {
                        this.currentRingtone.setFavourite(true);
                    }
                }
                this.ringtoneList.add(currentRingtone);
                this.mediaPlayer.release();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        this.layoutManager = new LinearLayoutManager(this);
        this.ringtoneRecyclerView.setLayoutManager(this.layoutManager);
        // Same numeric ordering as the favourites tab, so both lists show ringtones as 1, 2, 3
        // rather than in reflection order.
        Collections.sort(this.ringtoneList,new Comparator<Birthday_RingtoneList>(){


            @Override
            public int compare(Birthday_RingtoneList ringtoneList1, Birthday_RingtoneList ringtoneList2) {
                int firstRingtone = Integer.parseInt(ringtoneList1.getDisplayName().substring(ringtoneList1.getDisplayName().lastIndexOf(" ")+1));
                int secondRingtone = Integer.parseInt(ringtoneList2.getDisplayName().substring(ringtoneList2.getDisplayName().lastIndexOf(" ")+1));
                return firstRingtone-secondRingtone;
            }
        });
        this.ringtoneAdapter = new RingtoneListAdapter(this, this.ringtoneList);
        this.ringtoneRecyclerView.setAdapter(this.ringtoneAdapter);
        this.ringtoneAdapter.notifyDataSetChanged();
        this.allButton = findViewById(R.id.all);
        this.allButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                favouriteRing.setBackground(getResources().getDrawable(R.drawable.birthday_button_background));
                allButton.setBackground(getResources().getDrawable(R.drawable.birthday_button_select_background));
                favouriteRecyclerView.setVisibility(View.GONE);
                ringtoneRecyclerView.setVisibility(View.VISIBLE);

                // Same shared counter as the favourite button, so the interstitial appears on
                // every second tab press from either button.
                clickCount++;
                if (clickCount == 2) {
                    showInterstitialAd();
                    clickCount = 0;
                }
            }
        });
    }

    public void onDestroy() {
        super.onDestroy();
        // Asks the adapter to release its playback when the activity is destroyed; onPause below
        // only pauses it.
        this.lifecycleCallback = this.ringtoneAdapter;
        this.lifecycleCallback.releasePlayback();
    }

    public void onPause() {
        super.onPause();
        this.lifecycleCallback = this.ringtoneAdapter;
        this.lifecycleCallback.pausePlayback();
    }
    final void loadInterstitialAd() {

        // Skips the request when an ad is already loaded, so calling this again does not reload a
        // ready ad.
        if (interstitialAd != null && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }
    public final void showInterstitialAd() {
        // With no ad loaded the call does nothing, and the callers still reset clickCount to 0.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }
}
