/*
 * Lists the bundled sounds as public static fields of RawIds, read by reflection. Declaration
 * order does not set the list order: the list shows birthday_1, birthday_2, then birthday_10.
 */
package unnamed;

import com.gallezo.happybirthday.birthdaysong.birthday.ringtone.R;

/**
 * The bundled sounds. Birthday_MainActivity reads every public field of RawIds as one ringtone:
 * the field's name is the sound's name and ends in "_<integer>", its value is the raw resource id.
 */
public class RingtoneRawIds {

    public static class RawIds {
        public static int birthday_1 = R.raw.birthday_1;
        public static int birthday_10 = R.raw.birthday_10;
        public static int birthday_2 = R.raw.birthday_2;
    }
}
