/*
 * Binds each entry of a list it is given to a row and owns at most one MediaPlayer for previews.
 * togglePlayback starts, pauses, resumes or swaps that player, and every change to an entry's play
 * flag is followed by a full redraw so the icons follow the flags. pausePlayback and
 * releasePlayback are public as part of PlaybackCallback; pausing the list screen pauses the
 * preview and destroying it releases the player. Favourite toggles go straight to FavouritePrefs.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallezo.happybirthday.birthdaysong.birthday.ringtone.Birthday_MainActivity;
import com.gallezo.happybirthday.birthdaysong.birthday.ringtone.Birthday_RingtoneList;
import com.gallezo.happybirthday.birthdaysong.birthday.ringtone.Birthday_RingtoneSetActivity;
import com.gallezo.happybirthday.birthdaysong.birthday.ringtone.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One row a ringtone: name, duration, a play control that previews one sound at a time, and a
 * favourite toggle stored through FavouritePrefs. Tapping the row opens the ringtone's own screen.
 */
public class RingtoneListAdapter extends RecyclerView.Adapter<RingtoneListAdapter.ViewHolder> implements Birthday_MainActivity.PlaybackCallback {
    private final Context context;
    /**
     * Held by reference, not copied, so the rows show the owner's current list after a notify.
     */
    private final ArrayList<Birthday_RingtoneList> ringtoneList;
    /**
     * The one preview player and the entry it was created for; both are null until the first play
     * and again after releasePlayback.
     */
    private MediaPlayer mediaPlayer;
    private Birthday_RingtoneList playingRingtone;

    public RingtoneListAdapter(Context context, ArrayList<Birthday_RingtoneList> ringtoneList) {
        this.context = context;
        this.ringtoneList = ringtoneList;
    }

    /**
     * Looks up the four child views once per row, so rebinding a recycled row does no
     * findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView playButton;
        final TextView nameView;
        final TextView durationView;
        final CheckBox favouriteBox;

        ViewHolder(View itemView) {
            super(itemView);
            playButton = itemView.findViewById(R.id.imageViewItemPlay);
            nameView = itemView.findViewById(R.id.textviewItemName);
            durationView = itemView.findViewById(R.id.textviewItemDuration);
            favouriteBox = itemView.findViewById(R.id.checkboxItemFavourite);
        }
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.birthday_ringtone_item, parent, false));
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        final Birthday_RingtoneList ringtone = ringtoneList.get(position);
        holder.nameView.setText(ringtone.getDisplayName());
        // Milliseconds to m:ss with the remainder dropped: 65000 gives 65 s, shown as "1:05"; 9999
        // gives "0:09".
        long seconds = ringtone.getDuration() / 1000;
        holder.durationView.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
        // The icon comes from the entry's flag, not from the player, so it is right only after the
        // notifyDataSetChanged that follows each flag change.
        holder.playButton.setImageResource(ringtone.isPlay() ? R.drawable.birthday_icon_pause : R.drawable.birthday_icon_play);
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                togglePlayback(ringtone);
            }
        });
        // Cleared first because a recycled row still carries its previous entry's listener;
        // setChecked would otherwise fire it and store that entry with this row's value.
        holder.favouriteBox.setOnCheckedChangeListener(null);
        holder.favouriteBox.setChecked(ringtone.isFavourite());
        holder.favouriteBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // The flag on the entry keeps the box right when the row is rebound; the store
                // keeps it across restarts.
                ringtone.setFavourite(checked);
                new FavouritePrefs(context).saveFavourite(ringtone, checked);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The entry travels as an extra under "selectedRingtone", the key
                // Birthday_RingtoneSetActivity reads.
                Intent intent = new Intent(context, Birthday_RingtoneSetActivity.class);
                intent.putExtra("selectedRingtone", ringtone);
                context.startActivity(intent);
            }
        });
    }

    public int getItemCount() {
        return ringtoneList.size();
    }

    /**
     * Three cases: the playing entry pauses; the entry the player already holds resumes where it
     * stopped; any other entry releases the old player, clearing its flag, and gets a new player
     * from its raw resource.
     */
    private void togglePlayback(final Birthday_RingtoneList ringtone) {
        if (ringtone.isPlay()) {
            pausePlayback();
            return;
        }
        // Compared by identity, not equals, so an entry object from another list with the same id
        // still gets a fresh player.
        if (ringtone != playingRingtone) {
            releasePlayback();
            mediaPlayer = MediaPlayer.create(context, ringtone.getResourceId());
            playingRingtone = ringtone;
            // After completion the player and playingRingtone are kept, so the next tap calls
            // start() on the same player, which plays from the beginning again.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer player) {
                    ringtone.setPlay(false);
                    // All rows are redrawn because the adapter tracks entries, not the positions
                    // they sit at.
                    notifyDataSetChanged();
                }
            });
        }
        mediaPlayer.start();
        ringtone.setPlay(true);
        notifyDataSetChanged();
    }

    /**
     * With no player yet it only redraws; the flag is cleared even when the player had already
     * stopped.
     */
    public void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (playingRingtone != null) {
            playingRingtone.setPlay(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; togglePlayback redraws right after calling it.
     */
    public void releasePlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (playingRingtone != null) {
            playingRingtone.setPlay(false);
            playingRingtone = null;
        }
    }
}
