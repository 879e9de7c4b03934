/*
 * Drives ChangePidThemeActivityOld from the live data list. The app starts from its launch intent
 * in demo mode, the "0B.0.0" row is long-pressed, and the editor is built from the intent started
 * for a result. Its seek bars, check box and buttons are worked, and the editor's result code is
 * handed back to MainActivity. Checks read both the "MAP/..." keys in the default preferences and
 * the static ChangePidThemeActivityOld.dataItem.pv. Opening the editor a second time destroys the
 * first MainActivity, so a value that survives has come from preferences.
 */
package com.ralvavio.main.torobid.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.adimov.ecu.EcuDataPvLib;
import com.adimov.ecu.prot.obd.ObdProLib;
import com.ralvavio.main.torobid.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ChangePidThemeActivityOldTest {
    /**
     * This is the file name used for default shared preferences, so writes here are seen by the
     * app and the app's writes are seen here.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("com.ralvavio.main.torobid_preferences", 0);
    /**
     * Holds the activity from the latest openEditor call; tearDown destroys it.
     */
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        main.pause().stop().destroy();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of idling the main looper and sleeping 50 ms, about ten seconds in all,
        // then one final check.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Demo mode, then the live data list; returns its MAP row once built anew and polled. */
    static EcuDataPvLib liveRow(MainActivity a) throws Exception {
        // The old object is remembered so the wait accepts only the row built after the list is
        // opened anew.
        Object old = ObdProLib.pidPvs.get("0B.0.0");
        shadowOf(a).clickMenuItem(R.id.menu_demo);
        await(() -> a.commStatus == 8);
        a.functionsButton.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.fn_live_data));
        EcuDataPvLib[] row = new EcuDataPvLib[1];
        await(() -> {
            for (int i = 0; i < a.listAdapter.getCount(); i++) {
                Object item = a.listAdapter.getItem(i);
                // An item counts only if it is not the old object and is the current "0B.0.0"
                // entry.
                if (item != old && item == ObdProLib.pidPvs.get("0B.0.0")) row[0] = (EcuDataPvLib) item;
            }
            // A Number in column 3 shows that the row has been polled at least once.
            return row[0] != null && row[0].get(3) instanceof Number;
        });
        return row[0];
    }

    /** Starts the app, long-presses the MAP row and builds the editor it opens. */
    private ChangePidThemeActivityOld openEditor() throws Exception {
        // A previous MainActivity is destroyed first, so a second call in one test acts as a
        // restart.
        if (main != null) main.pause().stop().destroy();
        main = Robolectric.buildActivity(MainActivity.class, RuntimeEnvironment.getApplication()
                .getPackageManager().getLaunchIntentForPackage("com.ralvavio.main.torobid")).setup();
        MainActivity a = main.get();
        EcuDataPvLib row = liveRow(a);
        int pos = 0;
        while (a.listAdapter.getItem(pos) != row) pos++;
        // The long-click listener must report that it handled the press.
        assertTrue(a.listView.getOnItemLongClickListener().onItemLongClick(a.listView, null, pos, pos));
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ChangePidThemeActivityOld.class, intent).setup().get();
    }

    /**
     * The editor must already be finishing. Its result code reaches MainActivity through
     * receiveResult with no data intent, which is how the app hears of the change.
     */
    private void deliver(Activity editor) {
        assertTrue(editor.isFinishing());
        shadowOf(main.get()).receiveResult(new Intent(main.get(), ChangePidThemeActivityOld.class),
                shadowOf(editor).getResultCode(), null);
    }

    @Test
    public void savedLimitsReachTheDataItemAndSurviveARestart() throws Exception {
        ChangePidThemeActivityOld editor = openEditor();
        // With no saved limits the maximum bar starts at 255.
        assertEquals(255, editor.maxSeekBar.getProgress());
        editor.minSeekBar.setProgress(20);
        editor.maxSeekBar.setProgress(200);
        editor.warn1SeekBar.setProgress(50);
        editor.warn2SeekBar.setProgress(150);
        editor.periodSeekBar.setProgress(3);
        editor.decimalCheckBox.setChecked(true);
        editor.findViewById(R.id.pid_change_theme_save).performClick();
        // Saving ends with RESULT_OK and writes MAP/MAX as a float.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(200f, prefs.getFloat("MAP/MAX", 0), 0);
        deliver(editor);
        checkSaved(ChangePidThemeActivityOld.dataItem.pv);
        // Opening the editor again rebuilds MainActivity, so the 200 read back comes from
        // preferences.
        editor = openEditor();
        assertEquals(200, editor.maxSeekBar.getProgress());
        EcuDataPvLib pv = ChangePidThemeActivityOld.dataItem.pv;
        checkSaved(pv);
        // Warning labels use the row's FMT pattern on the warning value as a double, e.g. 50.0 for
        // warning 1.
        assertEquals(String.format((String) pv.get("FMT"), 50.0), ((TextView) editor.findViewById(R.id.warn1_value)).getText().toString());
        assertEquals(String.format((String) pv.get("FMT"), 150.0), ((TextView) editor.findViewById(R.id.warn2_value)).getText().toString());
    }

    private static void checkSaved(EcuDataPvLib pv) {
        assertEquals(20.0, ((Number) pv.get("MIN")).doubleValue(), 0);
        assertEquals(200.0, ((Number) pv.get("MAX")).doubleValue(), 0);
        assertEquals(50, pv.get("FID_WARN1"));
        assertEquals(150, pv.get("FID_WARN2"));
        assertEquals(1, pv.get("FID_DECIMAL"));
        // Period progress 3 becomes an update period of 3000 ms.
        assertEquals(3000L, pv.dataItem.updatePeriod_ms);
    }

    @Test
    public void badRangeToastsAndStays() throws Exception {
        // With speed_select set to "1", op_layout is hidden.
        prefs.edit().putString("speed_select", "1").commit();
        ChangePidThemeActivityOld editor = openEditor();
        assertEquals(View.GONE, editor.findViewById(R.id.op_layout).getVisibility());
        // Equal minimum and maximum are refused: the editor stays open, shows ok_bad_diag_values
        // and writes no MAP/MIN.
        editor.minSeekBar.setProgress(120);
        editor.maxSeekBar.setProgress(120);
        editor.findViewById(R.id.pid_change_theme_save).performClick();
        assertFalse(editor.isFinishing());
        assertEquals(editor.getString(R.string.ok_bad_diag_values), ShadowToast.getTextOfLatestToast());
        // After the refusal the minimum bar is back at 0 and the unit label reads 255.
        assertEquals(0, editor.minSeekBar.getProgress());
        assertEquals("255", editor.unitLabel.getText().toString());
        assertFalse(prefs.contains("MAP/MIN"));
    }

    @Test
    public void defaultsThenClearDropTheSavedLimits() throws Exception {
        // Seeded values are read when the editor opens. MAP/PERIOD 2000 shows as period progress
        // 2, and FID_DECIMAL 1 checks the box.
        prefs.edit().putFloat("MAP/MIN", 10).putFloat("MAP/MAX", 100).putLong("MAP/PERIOD", 2000)
                .putInt("MAP/FID_WARN1", 20).putInt("MAP/FID_DECIMAL", 1).commit();
        ChangePidThemeActivityOld editor = openEditor();
        assertEquals(100, editor.maxSeekBar.getProgress());
        assertEquals(2, editor.periodSeekBar.getProgress());
        assertTrue(editor.decimalCheckBox.isChecked());
        // The default button resets the controls only; MAP/MIN stays in preferences.
        editor.findViewById(R.id.pid_change_theme_default).performClick();
        assertEquals(255, editor.maxSeekBar.getProgress());
        assertEquals(0, editor.periodSeekBar.getProgress());
        assertFalse(editor.decimalCheckBox.isChecked());
        assertTrue(prefs.contains("MAP/MIN"));

        // Clear ends with RESULT_CANCELED and removes all five seeded keys.
        editor.findViewById(R.id.pid_change_theme_clear).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        for (String key : new String[]{"MIN", "MAX", "PERIOD", "FID_WARN1", "FID_DECIMAL"}) {
            assertFalse(key, prefs.contains("MAP/" + key));
        }
        deliver(editor);
        EcuDataPvLib pv = ChangePidThemeActivityOld.dataItem.pv;
        // Once the result is delivered, the data item falls back to a maximum of 255, no FID_WARN1
        // and a period of 0.
        assertEquals(255.0, ((Number) pv.get("MAX")).doubleValue(), 0);
        assertNull(pv.get("FID_WARN1"));
        assertEquals(0L, pv.dataItem.updatePeriod_ms);
    }
}
