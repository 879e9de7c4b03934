/*
 * Robolectric tests that launch MainActivity from the package's launch intent and drive its main
 * functions against the demo connection. Most tests first switch to demo through the menu and wait
 * for the connection, then open a function and read the rows of the results ListView, whose items
 * are EcuDataPvLib values. The position and series helpers find a row by the description stored at
 * index 2 and read its time series under "SERIES". Dialogs are confirmed through their positive
 * button and then the main looper is idled. Several tests read or set static state:
 * MainActivity.lastBackPressTime, MainActivity.preferences, ChangePidThemeActivityOld.dataItem and
 * ElmProLib.clearDemo.
 */
package com.ralvavio.main.torobid.activity;

import static com.ralvavio.main.torobid.activity.MainConnectTest.await;
import static com.ralvavio.main.torobid.activity.MainConnectTest.function;
import static com.ralvavio.main.torobid.activity.MainConnectTest.value;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.adimov.ecu.EcuDataPvLib;
import com.adimov.ecu.prot.obd.ElmProLib;
import com.ralvavio.main.torobid.R;

import elm327.Elm327Simulator;

import chart.TimeSeries;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's functions in demo mode: live list, trouble codes, vehicle info, tests, menu, back. */
@RunWith(RobolectricTestRunner.class)
public class MainFunctionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() {
        // freshProcess runs both before the launch and after destroy, so each test starts with it
        // applied and leaves it applied.
        MainConnectTest.freshProcess();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume, so its menu and views exist
        // before any test clicks them.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        main = controller.get();
    }

    @After
    public void stop() {
        controller.destroy();
        MainConnectTest.freshProcess();
    }

    /**
     * Clicks the demo menu item and then blocks in await until commStatus equals 8, the condition
     * the wait labels "connected". Every test that reads ECU data calls this first.
     */
    private void demo() throws InterruptedException {
        shadowOf(main).clickMenuItem(R.id.menu_demo);
        await("connected", () -> main.commStatus == 8);
    }

    private ListView list() {
        return main.findViewById(R.id.results_list);
    }

    /**
     * Scans the adapter, comparing the description with each row's field at index 2. A missing
     * description throws an AssertionError that names it, rather than returning a position that
     * later calls would misuse.
     */
    private int position(String description) {
        for (int i = 0; i < list().getCount(); i++) {
            if (description.equals(((EcuDataPvLib) list().getItemAtPosition(i)).get(2))) return i;
        }
        throw new AssertionError(description);
    }

    private TimeSeries series(int position) {
        return (TimeSeries) ((EcuDataPvLib) list().getItemAtPosition(position)).get("SERIES");
    }

    /**
     * The idle lets work posted by the click run before the test goes on, including any dialog the
     * click opens.
     */
    private void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void livePidOpensBoardChartAndLimitsEditor() throws Exception {
        demo();
        function(main, R.id.fn_live_data);
        await("rpm", () -> !TextUtils.isEmpty(value(main, "Engine speed")));
        int speed = position("Vehicle speed");
        int rpm = position("Engine speed");

        // Tapping a row must start BoardActivity with only that row's position in POSITIONS.
        list().performItemClick(null, speed, speed);
        Intent board = shadowOf(main).getNextStartedActivity();
        assertEquals(BoardActivity.class.getName(), board.getComponent().getClassName());
        assertArrayEquals(new int[]{speed}, board.getIntArrayExtra("POSITIONS"));
        ActivityController<BoardActivity> boardScreen = Robolectric.buildActivity(BoardActivity.class, board).setup();
        TimeSeries speeds = series(speed);
        TimeSeries rpms = series(rpm);
        // n is read after the board is up. The test waits for 3 more speed points and snapshots
        // the rpm count. It then waits for 3 more, and the rpm count must still be unchanged,
        // which shows that only the board's PID was polled meanwhile.
        int n = speeds.getCount();
        await("restricted poll", () -> speeds.getCount() >= n + 3);
        int r = rpms.getCount();
        await("speed points", () -> speeds.getCount() >= n + 6);
        assertEquals("only the board's PID is polled", r, rpms.getCount());
        // Once the board is destroyed, polling must widen again, so the rpm series has to grow
        // past r.
        boardScreen.destroy();
        await("all PIDs polled again", () -> rpms.getCount() > r);

        Button chart = main.findViewById(R.id.btn_chart);
        // With no rows checked, this click must leave the button's label at btn_chart. The checked
        // pair below then goes to DiagramActivity in ascending order, min then max, whatever order
        // the rows sit in.
        chart.performClick();
        assertEquals(main.getString(R.string.btn_chart), chart.getText().toString());
        list().setItemChecked(speed, true);
        list().setItemChecked(rpm, true);
        chart.performClick();
        Intent diagram = shadowOf(main).getNextStartedActivity();
        assertEquals(DiagramActivity.class.getName(), diagram.getComponent().getClassName());
        assertArrayEquals(new int[]{Math.min(speed, rpm), Math.max(speed, rpm)}, diagram.getIntArrayExtra("POSITIONS"));
        Robolectric.buildActivity(DiagramActivity.class, diagram).setup().destroy();

        // A long click must return true, hand the row's own dataItem to
        // ChangePidThemeActivityOld's static field (the same instance, hence assertSame) and start
        // that screen.
        assertTrue(main.onItemLongClick(list(), null, rpm, rpm));
        assertSame(((EcuDataPvLib) list().getItemAtPosition(rpm)).dataItem, ChangePidThemeActivityOld.dataItem);
        assertEquals(ChangePidThemeActivityOld.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void troubleCodesShowDescriptionsAndAreGoneAfterClearing() throws Exception {
        demo();
        function(main, R.id.fn_stored_codes);
        // The demo reports exactly two stored codes. value looks up each code's row and returns
        // its description.
        await("codes", () -> list().getCount() == 2);
        assertEquals("O2 Sensor Circuit Slow Response (Bank 1 Sensor 1)", value(main, "P0133"));
        assertEquals("Catalyst System Efficiency Below Threshold (Bank 1)", value(main, "P0420"));

        // Clearing asks for confirmation first. Only after OK must the list empty and
        // ElmProLib.clearDemo read false.
        main.findViewById(R.id.btn_clear_codes).performClick();
        ok(ShadowAlertDialog.getLatestAlertDialog());
        await("codes cleared", () -> list().getCount() == 0);
        assertFalse(ElmProLib.clearDemo);
    }

    @Test
    public void vehicleInfoShowsVin() throws Exception {
        demo();
        function(main, R.id.fn_vehicle_info);
        await("VIN", () -> Elm327Simulator.VIN.equals(value(main, "Vehicle Identification Number (VIN)")));
    }

    @Test
    public void onBoardTestRunsAfterConfirmation() throws Exception {
        demo();
        function(main, R.id.fn_tests);
        // The demo offers one test. Tapping it asks for confirmation with a message that starts
        // with the test's name. After OK, a second, separate dialog must be showing whose message
        // is the first line of that confirmation. The result row must then read "00000000".
        await("tests", () -> list().getCount() == 1);
        list().performItemClick(null, 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().startsWith("Evaporative system leak test"));
        ok(confirm);
        AlertDialog started = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(started != confirm && started.isShowing());
        assertEquals(main.getString(2131886482), shadowOf(started).getTitle().toString());
        assertEquals(shadowOf(confirm).getMessage().toString().split("\n")[0], shadowOf(started).getMessage().toString());
        await("test result", () -> "00000000".equals(value(main, "Evaporative system leak test")));
    }

    @Test
    public void backReturnsToFirstTabThenAsksBeforeDisconnecting() throws Exception {
        demo();
        function(main, R.id.fn_live_data);
        // Live data is tab 2. The first back press only returns to tab 1, shows the home panel,
        // hides the androidToast view and keeps the activity open.
        assertEquals(2, main.currentTab);
        main.onBackPressed();
        assertEquals(1, main.currentTab);
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_panel).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.androidToast).getVisibility());
        assertFalse(main.isFinishing());

        // A second back press on tab 1 asks before disconnecting. OK must leave commStatus at 0
        // and connectionMode at 1, with the activity still open.
        main.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.disconnect_connection), shadowOf(ask).getTitle().toString());
        ok(ask);
        assertEquals(0, main.commStatus);
        assertEquals(1, main.connectionMode);
        assertFalse(main.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoAndAHalfSecondsExits() {
        // lastBackPressTime is static and outlives a single test, so it is set to 2600 ms ago.
        // That is past the 2.5 s window, so the first press counts as a first tap: it shows the
        // double_tap_to_exit toast. The second press falls inside the window and finishes.
        MainActivity.lastBackPressTime = System.currentTimeMillis() - 2600;
        main.onBackPressed();
        assertEquals(main.getString(R.string.double_tap_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        // Menu items and screens are paired by index. Each click must start the matching screen,
        // which is then built with the same intent to check that it sets up.
        int[] items = {R.id.menu_settings, R.id.menu_log_files, R.id.menu_theme, R.id.menu_dtc_list, R.id.menu_help};
        List<Class<? extends Activity>> screens = Arrays.asList(SettingsActivity.class, LogFilesListActivity.class, ThemeActivity.class,
                LoadDtcActivity.class, HelpActivity.class);
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens.get(i).getName(), started.getComponent().getClassName());
            Robolectric.buildActivity(screens.get(i), started).setup();
        }
    }

    @Test
    public void mediumChangedInSettingsShowsOnReturn() {
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        Intent settings = shadowOf(main).getNextStartedActivity();
        // comm_medium is written straight to the preferences while settings is the started screen.
        // The activity then gets RESULT_CANCELED between pause and resume, and must still show the
        // Wi-Fi label, so the label follows the stored value and not the result code.
        MainActivity.preferences.edit().putString("comm_medium", "1").apply();
        controller.pause();
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        controller.resume();
        assertEquals(main.getString(R.string.medium_wifi),
                ((android.widget.TextView) main.findViewById(R.id.comm_medium)).getText().toString());
    }

    @Test
    public void infoOffersRating() {
        shadowOf(main).clickMenuItem(R.id.menu_info);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.info_message), shadowOf(info).getMessage().toString());
        // Confirming the info dialog must start an activity whose data is the store details URI
        // built from this package's name.
        ok(info);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertNotNull(rate);
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
    }
}
