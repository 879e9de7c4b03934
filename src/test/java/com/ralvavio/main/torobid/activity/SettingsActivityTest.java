/*
 * Robolectric tests of SettingsActivity opened from MainActivity's menu. open() sets up the main
 * screen, clicks the settings item, builds SettingsActivity from the for-result intent and returns
 * the preference fragment in settings_container. row finds a preference's adapter position by
 * identity and binds a view for it, and choose taps a list preference and picks an entry in its
 * dialog. One test checks that choices reach ThemeActivity and the CSV export. The other checks
 * that the widgets bound in rows write their preferences. After each test the default locale is
 * restored and the main controller is torn down.
 */
package com.ralvavio.main.torobid.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.adimov.ecu.EcuDataPvLib;
import com.ralvavio.main.torobid.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import chart.TimeSeries;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * The default locale is captured when the test object is built, so tearDown can undo the
     * German locale that the first test sets.
     */
    private final Locale locale = Locale.getDefault();
    /**
     * The controller is only built here; open() runs setup, and tearDown assumes that happened.
     */
    private ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class,
            new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        mc.pause().stop().destroy();
    }

    /** Opens the settings from the main menu. */
    private PreferenceFragment open() {
        MainActivity main = mc.setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_container);
    }

    /** The setting's row in the settings list, bound as the list binds it; tapped when asked. */
    private static View row(PreferenceFragment fragment, String key, boolean tap) {
        ListAdapter adapter = fragment.getPreferenceScreen().getRootAdapter();
        int pos = 0;
        while (adapter.getItem(pos) != fragment.findPreference(key)) pos++;
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // With a null convertView this binds a new row view, not the one on screen. When asked,
        // the tap passes that view to performItemClick.
        View view = adapter.getView(pos, null, list);
        if (tap) list.performItemClick(view, pos, pos);
        return view;
    }

    /** Taps the list setting and picks the entry of that value in its dialog. */
    private static void choose(PreferenceFragment fragment, String key, String value) {
        row(fragment, key, true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // findIndexOfValue turns the stored value into the position of its entry in the dialog
        // list.
        shadowOf(dialog).clickOnItem(((ListPreference) fragment.findPreference(key)).findIndexOfValue(value));
        // The list posts this dismiss through the dialog's decor view, which Robolectric never runs.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsChangeTheNextScreens() throws Exception {
        Locale.setDefault(Locale.GERMANY);
        PreferenceFragment fragment = open();
        // All 13 keys must be present before any of them is changed.
        for (String key : ("night_mode_new measure_system protocol comm_medium wifi_address wifi_port autohide_toolbar "
                + "autohide_delay csv_field_delimiter csv_record_delimiter csv_text_quoted send_after_export speed_select")
                .split(" ")) {
            assertNotNull(key, fragment.findPreference(key));
        }
        // Opened in the system's mode, which is day here.
        assertFalse(dark(fragment.getActivity()));
        choose(fragment, "night_mode_new", "night");
        choose(fragment, "measure_system", "1");
        choose(fragment, "csv_field_delimiter", ";");
        // Home finishes the settings screen. Pausing and resuming the main screen then makes the
        // next screens start from the changed preferences.
        shadowOf(fragment.getActivity()).clickMenuItem(android.R.id.home);
        assertTrue(fragment.getActivity().isFinishing());
        mc.pause().resume();

        MainActivity main = mc.get();
        shadowOf(main).clickMenuItem(R.id.menu_theme);
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // After choosing "night", ThemeActivity must run in the night UI mode with a dark
        // background, where settings opened in day.
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                theme.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertTrue(dark(theme));
        // After measure_system "1", maxSpeed must be 255 × 0.621371, about 158.45.
        assertEquals(255 * 0.621371, theme.maxSpeed, 0.01);
        theme.finish();

        EcuDataPvLib pv = ChangePidThemeActivityOldTest.liveRow(main);
        // The first chart click comes before the row is picked. The second click then starts
        // DiagramActivity for the picked row.
        main.chartButton.performClick();
        int pos = 0;
        while (main.listAdapter.getItem(pos) != pv) pos++;
        main.listView.performItemClick(null, pos, pos);
        main.chartButton.performClick();
        DiagramActivity chart = Robolectric.buildActivity(DiagramActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(chart).clickMenuItem(R.id.action_csv_export);
        // String.valueOf turns a missing toast into "null", so the wait simply keeps failing until
        // a toast starting with "CSV" appears.
        ChangePidThemeActivityOldTest.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("CSV"));
        // The first file in TorOBD/obd is read. Its header must be the time column and the series
        // title, each followed by the ";" chosen above, which shows the field delimiter setting
        // reached the export.
        File csv = new File(chart.getFilesDir(), "TorOBD/obd").listFiles()[0];
        assertEquals(main.getString(R.string.time_column) + ";" + ((TimeSeries) pv.get("SERIES")).title + ";",
                Files.readAllLines(csv.toPath()).get(0));
    }

    @Test
    public void boundWidgetsStoreTheirSettings() {
        PreferenceFragment fragment = open();
        for (String key : new String[]{"autohide_toolbar", "csv_text_quoted", "send_after_export"}) {
            // Toggling the switch in a freshly bound row must store true at once, so the widget
            // writes the preference itself, without a tap on the row.
            find((ViewGroup) row(fragment, key, false), CompoundButton.class).toggle();
            assertTrue(key, MainActivity.preferences.getBoolean(key, false));
        }
        SeekBar bar = find((ViewGroup) row(fragment, "protocol", false), SeekBar.class);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        // The progress is set between start and stop tracking, as a drag would, and the stored
        // protocol must then read 6.
        bar.setProgress(6);
        listener.onStopTrackingTouch(bar);
        assertEquals(6, MainActivity.getIntSetting(0, "protocol"));
    }

    /** Whether the screen's window background is dark. */
    private static boolean dark(Activity activity) {
        // Luminance below 0.5 counts as dark. The cast assumes the window background is a
        // ColorDrawable.
        return Color.luminance(((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor()) < 0.5f;
    }

    /**
     * Depth-first search in child order: it returns the first view of the class, or null when no
     * descendant matches.
     */
    private static <T> T find(ViewGroup group, Class<T> cls) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            T found = cls.isInstance(v) ? cls.cast(v) : v instanceof ViewGroup ? find((ViewGroup) v, cls) : null;
            if (found != null) return found;
        }
        return null;
    }
}
