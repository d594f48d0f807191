/*
 * Holds one ringtone's data: its number, raw field name, display name, raw resource id, duration,
 * and play and favourite flags. It is Serializable so the whole object can be stored or passed on.
 * Two instances are equal when their ids match, which lets a stored favourite be found in a
 * freshly built list.
 */
package com.gallezo.happybirthday.birthdaysong.birthday.ringtone;

import java.io.Serializable;

public class Birthday_RingtoneList implements Serializable {

    private String displayName;
    /**
     * Milliseconds, as read from MediaPlayer.getDuration when the main list is built.
     */
    private long duration;
    /**
     * The number taken from the raw field name, and the only field equals compares.
     */
    private int id;
    private boolean isFavourite;
    private boolean isPlay;
    private int resourceId;
    private String ringtoneName;

    public Birthday_RingtoneList(int id, String ringtoneName, String displayName, int resourceId, long duration, boolean isPlay, boolean isFavourite) {
        this.id = id;
        this.ringtoneName = ringtoneName;
        this.displayName = displayName;
        this.resourceId = resourceId;
        this.duration = duration;
        this.isPlay = isPlay;
        this.isFavourite = isFavourite;
    }

    /**
     * Entries with id 7 but different names or flags still compare equal. A subclass instance
     * never equals a base instance because the classes must match exactly.
     */
    public boolean equals(Object obj) {
        boolean result = true;

        if(this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        if (this.id != ((Birthday_RingtoneList)obj).id) result = false;

        return result;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public long getDuration() {
        return this.duration;
    }

    public int getId() {
        return this.id;
    }

    public int getResourceId() {
        return this.resourceId;
    }

    public String getRingtoneName() {
        return this.ringtoneName;
    }

    public boolean isFavourite() {
        return this.isFavourite;
    }

    public boolean isPlay() {
        return this.isPlay;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFavourite(boolean favourite) {
        this.isFavourite = favourite;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPlay(boolean play) {
        this.isPlay = play;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setRingtoneName(String ringtoneName) {
        this.ringtoneName = ringtoneName;
    }

}
