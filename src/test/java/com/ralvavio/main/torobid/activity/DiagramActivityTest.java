/*
 * Opens the live data list in demo mode, picks rows 1 to 3 for a chart and builds DiagramActivity
 * from the intent this starts. The test checks that the chart has three growing series, that the
 * action bar hides after a delay and returns on touch, and that a screenshot PNG shows the third
 * series' color. It checks that a row left out of the chart stops growing and that the CSV export
 * matches the series row for row. It also checks that finishing the activity cancels its timer.
 * Last, a static pidAdapter with two hand-built rows gets a series for each position passed in
 * POSITIONS. waitFor and startDemoLiveData are shared with BoardActivityTest.
 */
package com.ralvavio.main.torobid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.PopupMenu;

import com.adimov.ecu.EcuDataPvLib;
import com.adimov.pvs.PvListLib;
import com.ralvavio.main.torobid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import chart.TimeSeries;
import app.obd.CsvExporter;
import app.speedtest.ObdProtocolAdapter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiagramActivityTest {

    /**
     * Runs only tasks that are already due on the main looper in each pass of about 50 ms. It
     * fails once the wall-clock deadline is passed while the condition is still false.
     */
    static void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the app, switches to demo mode and opens the live data list. */
    static ActivityController<MainActivity> startDemoLiveData() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        MainActivity main = c.get();
        shadowOf(main).clickMenuItem(R.id.menu_demo);
        waitFor(() -> main.commStatus == 8, 20000);
        main.functionsButton.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.fn_live_data));
        // Waits until at least eight rows exist and row 7 holds a Number in column 3, meaning
        // polling has begun.
        waitFor(() -> main.listAdapter.getCount() > 7
                && ((EcuDataPvLib) main.listAdapter.getItem(7)).get(3) instanceof Number, 20000);
        return c;
    }

    static File[] files(File dir, String suffix) {
        // listFiles returns null for a missing directory, so callers that index [0] need the
        // directory to exist and hold a match.
        return dir.listFiles((d, n) -> n.endsWith(suffix));
    }

    @Test
    public void chartOfThreePidsGrowsHidesBarAndExports() throws Exception {
        ActivityController<MainActivity> mc = startDemoLiveData();
        MainActivity main = mc.get();
        // Toolbar autohide with a delay of "1" is set before the chart opens, so the chart picks
        // it up.
        MainActivity.preferences.edit().putBoolean("autohide_toolbar", true).putString("autohide_delay", "1").commit();
        // The chart button is pressed before and after the three row clicks; the second press
        // starts DiagramActivity for rows 1 to 3.
        main.chartButton.performClick();
        for (int i = 1; i <= 3; i++) {
            main.listView.performItemClick(null, i, i);
        }
        main.chartButton.performClick();
        ActivityController<DiagramActivity> dc = Robolectric.buildActivity(DiagramActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        DiagramActivity chart = dc.get();
        assertEquals(3, chart.dataset.series.size());
        TimeSeries first = chart.dataset.series.get(0);
        int start = first.getCount();
        // The first series must gain more than two samples and the action bar must hide on its
        // own.
        waitFor(() -> first.getCount() > start + 2 && !chart.getActionBar().isShowing(), 20000);
        // A touch at (5, 5) on the chart brings the action bar back.
        chart.chartView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chart.getActionBar().isShowing());

        File dir = new File(chart.getFilesDir(), "TorOBD/obd");
        // File.delete on a directory succeeds only when it exists and is empty, so the screenshot
        // action must create it again.
        assertTrue(dir.delete());
        shadowOf(chart).clickMenuItem(R.id.action_screenshot);
        File png = files(dir, ".png")[0];
        assertEquals(chart.getString(R.string.screenshot_file) + png.getPath(), ShadowToast.getTextOfLatestToast());
        Bitmap shot = BitmapFactory.decodeByteArray(Files.readAllBytes(png.toPath()), 0, (int) png.length());
        assertEquals(chart.getWindow().getDecorView().getWidth(), shot.getWidth());
        int top = 0;
        for (int i = 0; i < 3; i++) {
            // Each series' color is COLORS at the row's PID modulo 18; for example PID 20 gives
            // index 2.
            int pid = ((EcuDataPvLib) main.listAdapter.getItem(i + 1)).getAsInt(0);
            // After the loop, top holds the third series' color, which the pixel count below looks
            // for.
            top = chart.renderer.renderers.get(i).color;
            assertEquals(DiagramActivity.COLORS[pid % 18], top);
            assertEquals(((EcuDataPvLib) main.listAdapter.getItem(i + 1)).getUnits(), chart.renderer.yTitles[i]);
        }
        int drawn = 0;
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) {
                int p = shot.getPixel(x, y);
                // A pixel counts when its red, green and blue differences from that color add up
                // to less than 40; a pixel 10 off in each channel sums to 30 and counts.
                drawn += Math.abs(Color.red(p) - Color.red(top)) + Math.abs(Color.green(p) - Color.green(top))
                        + Math.abs(Color.blue(p) - Color.blue(top)) < 40 ? 1 : 0;
            }
        }
        assertTrue(drawn > 50);

        // Row 5 is not charted. Its series must stay the same length while the first series grows
        // by more than two samples.
        TimeSeries other = (TimeSeries) ((EcuDataPvLib) main.listAdapter.getItem(5)).get("SERIES");
        int otherCount = other.getCount(), firstCount = first.getCount();
        waitFor(() -> first.getCount() > firstCount + 2, 10000);
        assertEquals(otherCount, other.getCount());
        // The expected CSV is rebuilt from the live series after the export. Any sample added
        // after exporting would break the comparison, and connection mode 1 plus half a second are
        // set first.
        main.setConnectionMode(1);
        Thread.sleep(500);
        shadowOf(chart).clickMenuItem(R.id.action_csv_export);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("CSV"), 10000);
        List<String> lines = Files.readAllLines(files(dir, "-4.csv")[0].toPath());
        TimeSeries longest = first;
        // The header is "Time," followed by each series title, each with a trailing comma.
        StringBuilder header = new StringBuilder("Time,");
        for (TimeSeries s : chart.dataset.series) {
            header.append(s.title).append(',');
            longest = s.getCount() > longest.getCount() ? s : longest;
        }
        assertEquals(header.toString(), lines.get(0));
        // The file has one line per timestamp of the longest series, plus the header.
        assertEquals(longest.getCount() + 1, lines.size());
        for (int r = 0; r < longest.getCount(); r++) {
            double x = longest.getTimestamp(r);
            StringBuilder row = new StringBuilder(CsvExporter.TIMESTAMP_FORMAT.format(new Date((long) x)) + ",");
            for (TimeSeries s : chart.dataset.series) {
                // Looks up each series' value at exactly x. A series with no sample at that time
                // leaves an empty cell, and the comma is still written.
                Double y = s.getValuesBetween(x, x, true).get(x);
                row.append(y == null ? "" : y).append(',');
            }
            assertEquals(row.toString(), lines.get(r + 1));
        }
        shadowOf(chart).clickMenuItem(android.R.id.home);
        assertTrue(chart.isFinishing());
        dc.destroy();
        // java.util.Timer throws IllegalStateException once cancelled, so destroying the activity
        // must have cancelled its timer.
        assertThrows(IllegalStateException.class, () -> chart.timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));

        PvListLib pids = new PvListLib();
        // Two rows with PIDs 20 and 21, one holding "NO DATA" and one holding 42.0, each with its
        // own TimeSeries under the keys k0 and k1.
        for (Object value : new Object[]{"NO DATA", 42.0}) {
            EcuDataPvLib pv = new EcuDataPvLib();
            pv.put(0, 20 + pids.size());
            pv.put(3, value);
            pv.put("SERIES", new TimeSeries("pid " + pids.size()));
            pids.put("k" + pids.size(), pv);
        }
        // pidAdapter is static, so the next DiagramActivity takes its rows from this adapter
        // through the POSITIONS indexes.
        DiagramActivity.pidAdapter = new ObdProtocolAdapter(main, R.layout.item_list_toro, pids, "mPidAdapter");
        // Both positions give a series, including the row whose value is not a number.
        assertEquals(2, Robolectric.buildActivity(DiagramActivity.class, new Intent(main, DiagramActivity.class)
                .putExtra("POSITIONS", new int[]{0, 1})).setup().get().dataset.series.size());
        mc.destroy();
    }
}
