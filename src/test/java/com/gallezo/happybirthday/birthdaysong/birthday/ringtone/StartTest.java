/*
 * Robolectric tests of the app's opening navigation. The first builds the splash activity from the
 * package's launcher intent. It then advances the main looper by 1900 ms and by 100 ms more,
 * checking that nothing starts before the delay and that at two seconds the start screen has
 * started and the splash is finishing. The second clicks the start view and expects
 * Birthday_MainActivity to be started next.
 */
package com.gallezo.happybirthday.birthdaysong.birthday.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensStartScreenAfterTwoSecondsAndFinishes() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails here if the manifest's launcher activity is anything but the splash, before any
        // timing is checked.
        assertEquals(Birthday_SplashActivity.class.getName(), launch.getComponent().getClassName());
        Birthday_SplashActivity splash = Robolectric.buildActivity(Birthday_SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // With the first step, this places the delay above 1900 ms and at most 2000 ms in total.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Birthday_StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startScreenOpensRingtoneList() {
        Birthday_StartActivity start = Robolectric.setupActivity(Birthday_StartActivity.class);
        start.findViewById(R.id.start).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(Birthday_MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
