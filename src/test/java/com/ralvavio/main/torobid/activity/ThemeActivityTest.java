/*
 * One Robolectric test that opens ThemeActivity from MainActivity's menu. It advances the main
 * looper clock to check that the demo gauges move together. It then taps gauges to store
 * speed_select and checks that the animation stops once the screen is destroyed.
 */
package com.ralvavio.main.torobid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralvavio.main.torobid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    private static void after(long ms) {
        // idleFor moves the paused main looper's clock forward by ms, running every task that
        // comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void pickerMovesGaugesAndSavesTheTappedKind() {
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        shadowOf(mc.get()).clickMenuItem(R.id.menu_theme);
        ActivityController<ThemeActivity> tc = Robolectric.buildActivity(ThemeActivity.class,
                shadowOf(mc.get()).getNextStartedActivity()).setup();
        ThemeActivity theme = tc.get();
        assertEquals(255 * 0.621371, theme.maxSpeed, 0.01);
        after(1000);
        float speed = theme.speedView.getSpeed();
        after(500);
        // Half a second later the speed must differ by more than 0.1, and arcProgress and
        // pointerSpeedometer must show the same value as speedView.
        assertNotEquals(speed, theme.speedView.getSpeed(), 0.1);
        assertEquals(theme.speedView.getSpeed(), theme.arcProgress.getProgress(), 0.001);
        assertEquals(theme.speedView.getSpeed(), theme.pointerSpeedometer.getSpeed(), 0.001);

        // Tapping a gauge stores its kind in speed_select: "6" for the arc and "4" for the tube.
        // The toast is settings_saved followed by the value.
        theme.arcProgress.performClick();
        assertEquals(theme.getString(R.string.settings_saved) + "6", ShadowToast.getTextOfLatestToast());
        assertEquals("6", MainActivity.preferences.getString("speed_select", null));
        theme.tubeSpeedometer.performClick();
        assertEquals("4", MainActivity.preferences.getString("speed_select", null));

        tc.destroy();
        // After destroy, 500 ms of looper time must leave the speed unchanged.
        speed = theme.speedView.getSpeed();
        after(500);
        assertEquals(speed, theme.speedView.getSpeed(), 0);
        mc.destroy();
    }
}
