/*
 * Tests the log file list and provides helpers that the other activity tests import. These helpers
 * launch the app from its launch intent, poll while idling the main looper, write files under
 * TorOBD/obd in the app's files directory, and open the list from the main menu and tap its rows.
 * writeLogs creates one file of each kind the list shows. The list's first column starts with a
 * banner row, and nine files put a second banner at row 8. Tapping a file row opens an item menu
 * whose entry 0 opens the viewer and whose entry 1 asks before deleting.
 */
package com.ralvavio.main.torobid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ads.BannerAdView;

import app.listeners.LogListCallback;
import app.speedtest.ObdProtocolAdapter;
import app.speedtest.SpeedTestAdapter;

import com.adimov.ecu.EcuDataPvLib;
import com.adimov.pvs.PvListLib;
import com.ralvavio.main.torobid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import chart.TimeSeries;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LogFilesListActivityTest {

    /**
     * Starts MainActivity as the launcher would; setup takes it through create, start and resume.
     */
    public static MainActivity startApp() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ralvavio.main.torobid");
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /**
     * Polls at most 500 rounds, each idling the main looper and sleeping 10 ms, so roughly five
     * seconds; the final assert fails the test if the condition never held.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Parent folders are made as needed and an existing file is overwritten; a slash in the name
     * writes into a subfolder.
     */
    public static File write(Context c, String name, String text) throws Exception {
        File f = new File(c.getFilesDir(), "TorOBD/obd/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** A chart CSV and a screenshot from the chart's menu, a speed-test result and a hand-made .obd. */
    public static void writeLogs(MainActivity main) throws Exception {
        PvListLib pids = new PvListLib();
        for (String name : new String[]{"Vehicle speed", "Engine speed"}) {
            EcuDataPvLib pv = new EcuDataPvLib();
            // Slot 0 gets 13 for Vehicle speed and 12 for Engine speed, since pids grows by one
            // each pass.
            pv.put(0, 13 - pids.size());
            pv.put(2, name);
            pv.put("SERIES", new TimeSeries(name));
            pv.setValue(42.0);
            pids.put(name, pv);
        }
        // The static adapter is set before DiagramActivity is built; POSITIONS names its entries 0
        // and 1.
        DiagramActivity.pidAdapter = new ObdProtocolAdapter(main, R.layout.item_list_toro, pids, "mPidAdapter");
        DiagramActivity chart = Robolectric.buildActivity(DiagramActivity.class,
                new Intent(main, DiagramActivity.class).putExtra("POSITIONS", new int[]{0, 1})).setup().get();
        // Clearing earlier toasts makes waitFor wait for the CSV export's own toast, which marks
        // the export as done.
        ShadowToast.reset();
        shadowOf(chart).clickMenuItem(R.id.action_csv_export);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        shadowOf(chart).clickMenuItem(R.id.action_screenshot);
        // A speed-test log of two lines, saved as a .txt whose name ends in _mSpeedAdapter100.
        SpeedTestAdapter speed = new SpeedTestAdapter(main, R.layout.item_list_toro, pids, "mSpeedAdapter100");
        speed.log.append("0-100 km/h\nSec = 7.5");
        speed.saveLog();
        write(main, "2024.01.02-03.04.05_mPidAdapter.obd", "0D.0.0\tVehicle speed\t42\tkm/h\n");
    }

    public static ActivityController<LogFilesListActivity> openList(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.menu_log_files);
        ActivityController<LogFilesListActivity> list = Robolectric.buildActivity(
                LogFilesListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Idling runs the work the list posted during setup before any row is read.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    public static List<View> rows(LogFilesListActivity list) {
        // File and banner rows are the children of the first child of R.id.logs, in screen order.
        ViewGroup column = (ViewGroup) ((ViewGroup) list.findViewById(R.id.logs)).getChildAt(0);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < column.getChildCount(); i++) {
            rows.add(column.getChildAt(i));
        }
        return rows;
    }

    /** Taps the row of the file whose name ends so; returns the item menu it opens. */
    public static AlertDialog tapRow(LogFilesListActivity list, String end) {
        for (View row : rows(list)) {
            // Only TextView rows are files; banner rows are view groups and are passed over.
            if (row instanceof TextView && ((TextView) row).getText().toString().endsWith(end)) {
                row.performClick();
                return ShadowAlertDialog.getLatestAlertDialog();
            }
        }
        throw new AssertionError("no row " + end);
    }

    @Test
    public void listsTheAppsLogsBelowABanner() throws Exception {
        MainActivity main = startApp();
        writeLogs(main);
        write(main, "notes.json", "{}");
        List<View> rows = rows(openList(main).get());

        // notes.json is written but not listed: one banner row plus the four files of writeLogs.
        assertEquals(5, rows.size());
        BannerAdView banner = (BannerAdView) ((ViewGroup) rows.get(0)).getChildAt(0);
        assertTrue(banner.listener instanceof LogListCallback);
        List<String> names = new ArrayList<>();
        for (View row : rows.subList(1, 5)) {
            names.add(((TextView) row).getText().toString());
        }
        for (String end : new String[]{"-3.csv", ".png", "_mSpeedAdapter100.txt", "_mPidAdapter.obd"}) {
            // Each suffix must match at least one name; matches are removed as they are found.
            assertTrue(end, names.removeIf(n -> n.endsWith(end)));
        }
    }

    @Test
    public void eachBannerLoadsTheNextEightRowsOn() throws Exception {
        MainActivity main = startApp();
        for (int i = 0; i < 9; i++) {
            write(main, i + "_mPidAdapter.obd", "");
        }
        List<View> rows = rows(openList(main).get());

        // Nine files and two banners make eleven rows, with banners at rows 0 and 8; the second
        // banner's callback starts at offset 8.
        assertEquals(11, rows.size());
        BannerAdView second = (BannerAdView) ((ViewGroup) rows.get(8)).getChildAt(0);
        assertEquals(8, ((LogListCallback) second.listener).offset);
    }

    @Test
    public void openShowsTheHeldInterstitialThenTheViewer() throws Exception {
        MainActivity main = startApp();
        File obd = write(main, "2024.01.02-03.04.05_mPidAdapter.obd", "");
        File txt = write(main, "2024.01.02-03.04.06_DEMO100.txt", "");
        LogFilesListActivity list = openList(main).get();
        // An interstitial is held once the list opens; the first open consumes it, and the second
        // file still reaches its viewer with none held.
        assertNotNull(list.interstitialAd);

        for (File log : new File[] {obd, txt}) {
            shadowOf(tapRow(list, log.getName())).clickOnItem(0);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(list.interstitialAd);
            Intent open = shadowOf(list).getNextStartedActivity();
            assertEquals(LogDetailActivity.class.getName(), open.getComponent().getClassName());
            // The URI extra holds the file's absolute path.
            assertEquals(log.getAbsolutePath(), open.getStringExtra("URI"));
        }
    }

    @Test
    public void deleteAsksThenRemovesFileAndRow() throws Exception {
        MainActivity main = startApp();
        writeLogs(main);
        File txt = new File(main.getFilesDir(), "TorOBD/obd").listFiles((d, n) -> n.endsWith(".txt"))[0];
        LogFilesListActivity list = openList(main).get();

        // Entry 1 of the item menu is delete, which first asks in a dialog titled
        // delete_file_title.
        shadowOf(tapRow(list, ".txt")).clickOnItem(1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.delete_file_title), shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(txt.exists());
        // Four rows remain: the banner and the three other files.
        assertEquals(4, rows(list).size());
        assertEquals(main.getString(R.string.file_deleted), ShadowToast.getTextOfLatestToast());
    }
}
