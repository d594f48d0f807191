/*
 * Inflates the about layout and makes its back control call finish(), which closes only this
 * screen and leaves the screen that opened it in place.
 */
package com.gallezo.happybirthday.birthdaysong.birthday.ringtone;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the app's name. The back control closes the screen.
 */
public class Birthday_About extends AppCompatActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_about_activity);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
    }
}
