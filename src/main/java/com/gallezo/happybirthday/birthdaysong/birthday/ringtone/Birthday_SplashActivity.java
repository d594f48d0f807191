/*
 * Shows the splash layout for two seconds, then opens Birthday_StartActivity and finishes itself
 * so that Back does not return to the splash.
 */
package com.gallezo.happybirthday.birthdaysong.birthday.ringtone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class Birthday_SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before the start screen opens.
     */
    private static int splashDelay = 2000;
    /**
     * Created while the activity is constructed on the main thread, so the posted Runnable also
     * runs there.
     */
    private Handler handler = new Handler();
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.birthday_splash_activity);
        handler.postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(Birthday_SplashActivity.this, Birthday_StartActivity.class);
                Birthday_SplashActivity.this.startActivity(intent);
                finish();
            }
        }, splashDelay);
    }

    public void onDestroy() {
        super.onDestroy();
        // Leaving the splash before the delay cancels the start screen.
        handler.removeCallbacksAndMessages(null);
    }
}
