/*
 * Exercises SpeedTestAdapter in two ways. Whole runs go through MainActivity: a connect menu item,
 * the functions popup and a confirmation dialog lead to the adapter, and the log it saves is then
 * read back. Direct calls go to the adapter's update methods on a row inflated from its layout,
 * with stage, stageValues, elapsedMs, distanceM and lastTimeMs set by hand. Logs are read from
 * TorOBD/obd under the app's files directory, and each checkpoint time there must rise and match
 * the two-decimal text in the row. Whole runs wait on real time while advancing the main looper;
 * direct calls backdate lastTimeMs instead of sleeping.
 */
package app.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.adimov.ecu.EcuDataPvLib;
import com.adimov.pvs.PvListLib;
import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.activity.MainActivity;

import elm327.Elm327Simulator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestAdapterTest {

    /**
     * Row view inflated by the latest adapter() call. text() reads from it and the update methods
     * draw into it, so a second adapter() call in one test switches both to the new row.
     */
    private View row;

    /**
     * Polls the condition about every 50 ms of wall-clock time and advances the main looper's
     * clock by 20 ms each pass, so posted and delayed tasks run. The assert is only reached while
     * the condition is still false, so it fails with "timed out" once the deadline has passed.
     */
    private static void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static File[] logs(Context context) {
        // listFiles returns null when the directory does not exist yet, so this case is turned
        // into an empty array for callers that check length.
        File[] files = new File(context.getFilesDir(), "TorOBD/obd").listFiles((d, n) -> n.endsWith(".txt"));
        return files == null ? new File[0] : files;
    }

    /** Starts the app, connects with the given menu item and opens the speed test of the functions menu. */
    private static SpeedTestAdapter openTest(MainActivity main, int connectItem, int testItem) throws Exception {
        shadowOf(main).clickMenuItem(connectItem);
        // Either commStatus value ends the wait; the demo and Wi-Fi tests both pass through this
        // helper.
        waitFor(() -> main.commStatus == 3 || main.commStatus == 8, 20000);
        main.functionsButton.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's click listener directly with the chosen item, as a tap on that entry
        // would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(testItem));
        // The chosen test opens a confirmation dialog; its positive button starts the test, and
        // the idle below runs what that click posts before listAdapter is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cast throws ClassCastException if the list has not switched to a speed test adapter.
        return (SpeedTestAdapter) main.listAdapter;
    }

    /** Waits for the saved log, then checks that its checkpoint times rise and match the row's texts. */
    private static void checkLog(MainActivity main, SpeedTestAdapter a, int... ids) throws Exception {
        waitFor(() -> logs(main).length > 0, 90000);
        File log = logs(main)[0];
        // The adapter name is the last part of the file name, which ties the log to the run that
        // wrote it.
        assertTrue(log.getName().endsWith("_" + a.adapterName + ".txt"));
        assertEquals(main.getString(R.string.resFileSavedTo), ShadowToast.getTextOfLatestToast());
        String[] lines = new String(Files.readAllBytes(log.toPath())).split("\n");
        View shown = main.listView.getChildAt(0);
        double last = 0;
        for (int i = 0; i < ids.length; i++) {
            // The regex strips everything up to " = " and a trailing " s"; for example a line
            // ending in " = 5.43 s" yields 5.43.
            double t = Double.parseDouble(lines[i + 1].replaceAll(".* = | s$", ""));
            assertTrue(lines[i + 1], t > last);
            last = t;
            // Locale.US forces a dot as the decimal mark, matching the row text whatever the
            // default locale.
            assertEquals(String.format(Locale.US, "%.2f", t), ((TextView) shown.findViewById(ids[i])).getText().toString());
        }
        // tvSec must show the same value as the last checkpoint, formatted the same way.
        assertEquals(String.format(Locale.US, "%.2f", last),
                ((TextView) shown.findViewById(R.id.tvSec)).getText().toString());
        assertTrue(a.stage <= 0);
    }

    /**
     * setup() takes the activity through create, start and resume with a launcher intent.
     */
    private static ActivityController<MainActivity> start() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    }

    @Test
    public void demoRunsTo60MphAnd100KmhSaveTheirLogs() throws Exception {
        // Runs once with measure_system "1" and once with "0". Each pass uses a fresh activity
        // that is destroyed at the end.
        for (String system : new String[] {"1", "0"}) {
            ActivityController<MainActivity> c = start();
            // The preference is written before connecting, so the run picks up the unit system for
            // this pass.
            MainActivity.preferences.edit().putString("measure_system", system).commit();
            // Old logs are deleted so that logs(...)[0] is the file from this pass.
            for (File f : logs(c.get())) f.delete();
            SpeedTestAdapter a = openTest(c.get(), R.id.menu_demo, R.id.fn_speed_100);
            assertEquals("DEMO100", a.adapterName);
            checkLog(c.get(), a, R.id.mtt100, R.id.mtt200, R.id.mtt300, R.id.mtt400, R.id.mtt60);
            // With system "0" the expected last label is mmTXT3, otherwise mTXT3.
            String last = c.get().getString(system.equals("0") ? R.string.mmTXT3 : R.string.mTXT3);
            assertTrue(new String(Files.readAllBytes(logs(c.get())[0].toPath())).contains("\n" + last + " = "));
            c.destroy();
        }
    }

    @Test
    public void run400MetresOnWifiCarSavesItsLog() throws Exception {
        // Port 0 asks for any free port, with a backlog of one, on loopback only; the chosen port
        // goes into the wifi_port preference below.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Elm327Simulator car = new Elm327Simulator();
        // startMs starts ten minutes ahead. It is moved three seconds into the past only after the
        // adapter reports stage 0 with its popup shown.
        car.startMs = System.currentTimeMillis() + 600000;
        // Accepts the single connection the app makes and serves it with the simulator on a
        // background thread.
        new Thread(() -> {
            try {
                Socket s = server.accept();
                car.start(s.getInputStream(), s.getOutputStream());
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }).start();
        ActivityController<MainActivity> c = start();
        MainActivity.preferences.edit().putString("wifi_port", String.valueOf(server.getLocalPort())).putString("measure_system", "0").commit();
        SpeedTestAdapter a = openTest(c.get(), R.id.menu_wifi, R.id.fn_speed_400);
        assertEquals("mSpeedAdapter400", a.adapterName);
        // With measure_system "0" the first item reports km/h.
        assertEquals("km/h", ((EcuDataPvLib) a.getItem(0)).getUnits());
        waitFor(() -> a.stage == 0 && a.popupShown, 20000);
        car.startMs = System.currentTimeMillis() - 3000;
        // A 400 m run has four checkpoints, tt100 to tt400, with no 60 entry.
        checkLog(c.get(), a, R.id.tt100, R.id.tt200, R.id.tt300, R.id.tt400);
        c.destroy();
        server.close();
    }

    /**
     * Builds a bare Activity and inflates the layout into row. The adapter gets an empty
     * PvListLib, so only the update methods are exercised.
     */
    private SpeedTestAdapter adapter(String name, int layout) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        row = LayoutInflater.from(activity).inflate(layout, null);
        return new SpeedTestAdapter(activity, layout, new PvListLib(), name);
    }

    /** Lets half a second pass since the last sample. */
    private static SpeedTestAdapter later(SpeedTestAdapter a) {
        // Backdating lastTimeMs gives each following update call a 500 ms step without sleeping.
        a.lastTimeMs = System.currentTimeMillis() - 500;
        return a;
    }

    private String text(int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void runWaitsForStandstillThenThresholdsMustBeStrictlyPassed() {
        SpeedTestAdapter a = adapter("mSpeedAdapter100", R.layout.item_speed_100);
        // A moving sample at stage -1 keeps the run waiting.
        a.updateDisplayKmh100(5, row);
        assertEquals(-1, a.stage);
        // Two zero-speed samples bring the stage to 0.
        a.updateDisplayKmh100(0, row);
        a.updateDisplayKmh100(0, row);
        assertEquals(0, a.stage);
        a.updateDisplayKmh100(1, row);
        // At 20 km/h the run is at stage 1 and 20 itself does not pass the first threshold; 21
        // does, moving to stage 2 and writing stageValues[0] into mtt100.
        later(a).updateDisplayKmh100(20, row);
        assertEquals(1, a.stage);
        later(a).updateDisplayKmh100(21, row);
        assertEquals(2, a.stage);
        assertEquals(String.format(Locale.US, "%.2f", a.stageValues[0]), text(R.id.mtt100));

        SpeedTestAdapter d = adapter("mSpeedAdapter400", R.layout.item_speed_400);
        // The 400 m adapter starts from stage 1 with distanceM at 0.1. The first half-second
        // sample at 50 km/h leaves the stage at 1, and only the next one moves it to 2.
        d.stage = 1;
        d.distanceM = 0.1;
        later(d).updateDisplayKmh(50, row);
        assertEquals(1, d.stage);
        later(d).updateDisplayKmh(50, row);
        assertEquals(2, d.stage);
        assertEquals(String.format(Locale.US, "%.2f", d.stageValues[0]), text(R.id.tt100));
    }

    @Test
    public void sixtySecondLimitEndsTheRunAndSavesTheLog() throws Exception {
        SpeedTestAdapter a = adapter("mSpeedAdapter100", R.layout.item_speed_100);
        // Trace: elapsedMs 59500 plus 500 gives 60000 and stage 3 holds. Another 500 gives 60500
        // and the stage becomes 6. The next call ends the run at -1.
        a.stage = 3;
        a.elapsedMs = 59500;
        later(a).updateDisplayKmh100(50, row);
        assertEquals(3, a.stage);
        later(a).updateDisplayKmh100(50, row);
        assertEquals(6, a.stage);
        a.updateDisplayKmh100(50, row);
        assertEquals(-1, a.stage);
        SpeedTestAdapter d = adapter("mSpeedAdapter400", R.layout.item_speed_400);
        // The 400 m adapter with elapsedMs already at 60000 goes to stage 5 on the next call, then
        // to -1 on the one after.
        d.stage = 2;
        d.elapsedMs = 60000;
        d.updateDisplayKmh(50, row);
        assertEquals(5, d.stage);
        d.updateDisplayKmh(50, row);
        assertEquals(-1, d.stage);
        File[] files = logs(row.getContext());
        // Both adapters wrote into the same files directory, one log each.
        assertEquals(2, files.length);
        for (File f : files) {
            String log = new String(Files.readAllBytes(f.toPath()));
            // Logs whose names end in 100.txt start with mmTXT4; the 400 m log starts with TXT8.
            int title = f.getName().endsWith("100.txt") ? R.string.mmTXT4 : R.string.TXT8;
            assertTrue(log, log.startsWith(row.getContext().getString(title)));
        }
    }

    @Test
    public void mphRunsUseMileCheckpoints() throws Exception {
        SpeedTestAdapter a = adapter("mSpeedAdapter100", R.layout.item_speed_100);
        a.stage = 1;
        int[] ids = {R.id.mtt100, R.id.mtt200, R.id.mtt300, R.id.mtt400, R.id.mtt60};
        // Each mph value is the threshold for the checkpoint at the same index. A sample equal to
        // it keeps the stage, and one mph more advances it and fills the matching mtt view.
        int[] mph = {5, 15, 30, 45, 60};
        for (int i = 0; i < mph.length; i++) {
            later(a).updateDisplayMph(mph[i], row);
            assertEquals(i + 1, a.stage);
            later(a).updateDisplayMph(mph[i] + 1, row);
            assertEquals(i + 2, a.stage);
            assertEquals(String.format(Locale.US, "%.2f", a.stageValues[i]), text(ids[i]));
        }
        SpeedTestAdapter d = adapter("mSpeedAdapter400", R.layout.item_speed_400);
        d.stage = 1;
        // The distance checkpoints here are sixteenths of a mile. An equal distanceM keeps the
        // stage, and 0.001 more advances it; speed stays 0 so only distanceM changes.
        double[] miles = {1 / 16.0, 1 / 8.0, 3 / 16.0, 1 / 4.0};
        for (int i = 0; i < miles.length; i++) {
            d.distanceM = miles[i];
            later(d).updateDisplay(0, row);
            assertEquals(i + 1, d.stage);
            d.distanceM = miles[i] + 0.001;
            later(d).updateDisplay(0, row);
            assertEquals(i + 2, d.stage);
        }
        // One more call after the fourth checkpoint ends the run and writes the log.
        d.updateDisplay(0, row);
        File[] files = logs(row.getContext());
        assertEquals(1, files.length);
        String log = new String(Files.readAllBytes(files[0].toPath()));
        // The mph log starts with TXT8_mph and has a line labelled TXT7_mph.
        assertTrue(log, log.startsWith(row.getContext().getString(R.string.TXT8_mph)));
        assertTrue(log, log.contains(row.getContext().getString(R.string.TXT7_mph) + " = "));
    }
}
