/*
 * Robolectric tests of behaviour shared by every screen on creation and resume: night mode,
 * toolbar title and up arrow, a hidden status bar, keeping the screen on, and the first-run choice
 * of measuring system by locale. Both tests write directly to the preferences file the app reads
 * its settings from. The locale test also changes the JVM default locale, which restoreLocale puts
 * back after each test so later tests are not affected.
 */
package app.listeners;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.PowerManager;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.activity.MainActivity;
import com.ralvavio.main.torobid.activity.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import widgets.ToolbarWrapper;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * Captured when the test instance is created, before any test changes the default.
     */
    private final Locale locale = Locale.getDefault();
    /**
     * Same file as the app's default preferences, so values written here are what the activity
     * reads.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("com.ralvavio.main.torobid_preferences", Context.MODE_PRIVATE);

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void everyScreenAppliesNightModeTitleUpArrowNoStatusBarAndScreenOn() {
        // An old night_mode key is written before set-up; the assertion below expects set-up to
        // remove it.
        prefs.edit().putString("night_mode", "1").commit();
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        assertFalse(prefs.contains("night_mode"));
        SettingsActivity a = c.get();
        ToolbarWrapper bar = (ToolbarWrapper) a.getCompatActionBar().decorToolbar;
        assertEquals(a.getString(R.string.settings), String.valueOf(bar.toolbar.getTitle()));
        assertNotNull(bar.toolbar.getNavigationIcon());
        WindowInsetsController insets = a.getWindow().getInsetsController();
        // A zero result means the status bar is not among the requested visible types, so it is
        // hidden, and swiping can bring it back only for a moment.
        assertEquals(0, insets.getRequestedVisibleTypes() & WindowInsets.Type.statusBars());
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, insets.getSystemBarsBehavior());
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        PowerManager power = a.getSystemService(PowerManager.class);
        int yes = Configuration.UI_MODE_NIGHT_YES, no = Configuration.UI_MODE_NIGHT_NO;
        // Any other value follows the battery saver; "system" does not.
        Object[][] cases = {{"night", false, yes}, {"day", false, no}, {"other", true, yes}, {"system", true, no}};
        // Each row holds the night_mode_new value, the power-save flag and the expected
        // UI_MODE_NIGHT bits. Pausing and resuming makes the same activity apply the preference
        // again, with no new activity needed.
        for (Object[] k : cases) {
            prefs.edit().putString("night_mode_new", (String) k[0]).commit();
            shadowOf(power).setIsPowerSaveMode((Boolean) k[1]);
            c.pause().resume();
            assertEquals((String) k[0], k[2],
                    a.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        }
    }

    @Test
    public void firstResumeSetsMphForEnglishAndEsUsOnly() {
        // Each case pairs a default locale with the measure_system value expected after the first
        // set-up: "1" for UK English and US Spanish, and no value for Spain or Germany.
        Object[][] cases = {{Locale.UK, "1"}, {new Locale("es", "US"), "1"}, {new Locale("es", "ES"), null},
                {Locale.GERMANY, null}};
        for (Object[] k : cases) {
            // Clearing the preferences makes each pass a first run.
            prefs.edit().clear().commit();
            Locale.setDefault((Locale) k[0]);
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals(k[1], prefs.getString("measure_system", null));
            // The default passed here is true, so the check only passes if start-up wrote Ml as
            // false.
            assertFalse(prefs.getBoolean("Ml", true));
            // Setting "0" and resuming again checks that a later resume keeps the chosen value
            // instead of applying the locale default again.
            prefs.edit().putString("measure_system", "0").commit();
            c.pause().resume();
            assertEquals("0", prefs.getString("measure_system", null));
            c.pause().stop().destroy();
        }
    }
}
