/*
 * Shows the start layout, and each tap on the start control launches a new Birthday_MainActivity;
 * this screen never calls finish(), so it stays beneath the list.
 */
package com.gallezo.happybirthday.birthdaysong.birthday.ringtone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen the splash opens. Its one control opens the ringtone list.
 */
public class Birthday_StartActivity extends AppCompatActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_start_activity);
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Birthday_StartActivity.this is needed because a plain this here would be the
                // anonymous listener, not a Context.
                startActivity(new Intent(Birthday_StartActivity.this, Birthday_MainActivity.class));
            }
        });
    }
}
