/*
 * Drives a cold start without a device. It resolves and builds the launcher activity, advances the
 * paused main looper so the splash's delayed launch fires, builds whatever activity the splash
 * started, and renders that screen's view tree to a PNG. It asserts nothing, so it fails only when
 * a step throws.
 */
package com.gallezo.happybirthday.birthdaysong.birthday.ringtone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric as its launcher does: the manifest's launcher activity, its 2 s,
 * then the screen it opens, saved as target/start-screen.png. Run with `mvn test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager resolves the manifest's launcher entry, so no splash class is named
        // here.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        // Robolectric's main looper is paused, so delayed work runs only when its clock is
        // advanced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Null if the splash started nothing within those two seconds, which then fails in
        // activityClass.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View decor = screen.getWindow().getDecorView();
        // The decor already has a size because setup() and idle() laid it out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + screen.getClass().getSimpleName() + "; its screen is in target/start-screen.png");
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // asSubclass throws if the started component is not an Activity.
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }
}
