/*
 * Drives MainActivity's connection flows: demo mode, WiFi to a simulated car on a loopback TCP
 * port, Bluetooth through Robolectric's shadow adapter and socket streams, permission refusals,
 * ECU choice and disconnect. Each test first resets static protocol and activity state with
 * freshProcess and builds MainActivity from its launch intent. The After step destroys the
 * activity, resets again and closes any server socket. Progress made off the test thread is
 * awaited by polling commStatus, dialogs or the results list while idling the main looper.
 * commStatus reads 8 for a demo connection, 3 for WiFi or Bluetooth, and 0 when unconnected.
 */
package com.ralvavio.main.torobid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.obd.BluetoothPermissions;
import app.speedtest.ObdProtocolAdapter;

import com.adimov.ecu.prot.obd.ElmProLib;
import com.adimov.ecu.prot.obd.ObdProLib;
import com.adimov.prot.StreamHandlerLib;
import com.ralvavio.main.torobid.R;

import connection.ConnectionService;

import elm327.Elm327Simulator;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Connecting from the main screen: demo, WiFi, Bluetooth, refused permissions, ECU choice, disconnect. */
@RunWith(RobolectricTestRunner.class)
public class MainConnectTest {
    /**
     * Used to grant or deny permissions and to get this package's launch intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Set only by wifiCar; stop closes it when present.
     */
    private ServerSocket server;

    /** Static state as in a newly started process (earlier tests share the JVM). */
    static void freshProcess() {
        // Clears the PID, code and VID tables and the fixed PID, and puts the update,
        // demo-clearing and back-press fields back to their start values.
        ObdProLib.pidPvs.clear();
        ObdProLib.tCodes.clear();
        ObdProLib.vidPvs.clear();
        ObdProLib.resetFixedPid();
        ObdProtocolAdapter.updatesEnabled = true;
        ElmProLib.clearDemo = true;
        MainActivity.lastBackPressTime = 0L;
    }

    @Before
    public void start() {
        // The reset runs before setup, so MainActivity's creation sees none of an earlier test's
        // static state.
        freshProcess();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        main = controller.get();
    }

    @After
    public void stop() throws Exception {
        // Resetting after destroy also clears static state changed during teardown.
        controller.destroy();
        freshProcess();
        if (server != null) server.close();
    }

    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Checks the condition, fails once 20 s have passed, then idles the main looper and sleeps
        // 20 ms before checking again; what names the wait in the failure message.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The value the results list shows next to a description, or null. */
    static String value(MainActivity main, String description) {
        ListView list = main.findViewById(R.id.results_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built afresh with a null convertView, so rows off screen count too; the
            // first row whose description matches gives the value.
            View row = list.getAdapter().getView(i, null, list);
            if (description.equals(((TextView) row.findViewById(R.id.rowDescription)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.rowValue)).getText().toString();
            }
        }
        return null;
    }

    static void function(MainActivity main, int id) {
        // The functions button opens a popup menu; performIdentifierAction runs the handler of the
        // item with that id as a tap would.
        main.findViewById(R.id.btn_functions).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(id, 0);
    }

    /** Opens live data and waits until speed and rpm have changed. */
    private void assertLiveValuesChange() throws InterruptedException {
        function(main, R.id.fn_live_data);
        // First wait for both values to appear, then for both to differ from the captured pair;
        // one changing alone does not end the wait.
        await("values", () -> !TextUtils.isEmpty(value(main, "Vehicle speed")) && !TextUtils.isEmpty(value(main, "Engine speed")));
        String speed = value(main, "Vehicle speed");
        String rpm = value(main, "Engine speed");
        await("changing values", () -> !speed.equals(value(main, "Vehicle speed")) && !rpm.equals(value(main, "Engine speed")));
    }

    /** A simulated car behind a TCP port on 127.0.0.1, already driving. */
    private Elm327Simulator wifiCar() throws Exception {
        // Port 0 lets the system choose a free port, with a backlog of 1 and bound to loopback
        // only; the chosen port goes into the wifi_port preference below.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Elm327Simulator car = new Elm327Simulator();
        // Backdating startMs by 4000 ms makes the simulation count four seconds as already run.
        car.startMs = System.currentTimeMillis() - 4000;
        // accept blocks until the app connects, so it runs on its own thread; closing the server
        // in stop makes a pending accept throw, which is ignored.
        new Thread(() -> {
            try {
                Socket s = server.accept();
                car.start(s.getInputStream(), s.getOutputStream());
            } catch (Exception ignored) {
            }
        }).start();
        MainActivity.preferences.edit().putString("wifi_port", String.valueOf(server.getLocalPort())).apply();
        return car;
    }

    @Test
    public void demoModeShowsChangingValues() throws Exception {
        assertEquals(main.getString(R.string.state_not_connected), text(R.id.comm_status));
        shadowOf(main).clickMenuItem(R.id.menu_demo);
        // Demo mode reports commStatus 8 once connected, whereas WiFi and Bluetooth report 3.
        await("connected", () -> main.commStatus == 8);
        assertEquals(main.getString(R.string.state_connected), text(R.id.comm_status));
        assertEquals(main.getString(R.string.medium_demo), text(R.id.comm_medium));
        assertEquals(View.VISIBLE, main.findViewById(R.id.androidToast).getVisibility());
        assertLiveValuesChange();
    }

    @Test
    public void wifiConnectsToAdapterAtConfiguredAddress() throws Exception {
        wifiCar();
        shadowOf(main).clickMenuItem(R.id.menu_wifi);
        // Choosing WiFi stores comm_medium "1" at once and shows a dialog; connectDialog is null
        // again once the connection stands.
        assertEquals("1", MainActivity.preferences.getString("comm_medium", ""));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        await("connected", () -> main.commStatus == 3);
        assertNull(main.connectDialog);
        assertEquals(main.getString(R.string.medium_wifi), text(R.id.comm_medium));
        assertLiveValuesChange();
    }

    @Test
    public void secondEcuIsOfferedAndChosen() throws Exception {
        // ecuCount is set before connecting, so the app finds two ECUs and lists them with 0x7E9
        // at entry 1; picking it stores 0x7E9, decimal 2025, as LAST_ECU_ADDRESS.
        wifiCar().ecuCount = 2;
        shadowOf(main).clickMenuItem(R.id.menu_wifi);
        await("ECU choice", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("0x7E9", String.valueOf(choice.getListView().getAdapter().getItem(1)));
        shadowOf(choice).clickOnItem(1);
        assertEquals(0x7E9, MainActivity.preferences.getInt("LAST_ECU_ADDRESS", 0));
    }

    @Test
    public void bluetoothConnectsToPairedDevice() throws Exception {
        shadowOf(app).grantPermissions(BluetoothPermissions.scanPermissions);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("OBDII");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(ConnectionService.SPP_UUID);
        // The simulator reads the socket's output sink, where the app's writes land, and answers
        // through the socket's input feeder.
        new Elm327Simulator().start(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());

        shadowOf(main).clickMenuItem(R.id.menu_bluetooth);
        shadowOf(Looper.getMainLooper()).idle();
        // With permission granted and the adapter enabled, Bluetooth starts the device picker for
        // a result; the test builds the picker from that intent and feeds its result back by hand.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BtDeviceListActivity.class.getName(), pick.intent.getComponent().getClassName());
        BtDeviceListActivity list = Robolectric.buildActivity(BtDeviceListActivity.class, pick.intent).setup().get();
        ListView devices = list.findViewById(R.id.bt_paired_devices);
        // A paired row reads name, newline, address; tapping it finishes the picker with a result
        // that leads to LAST_DEV_ADDRESS being stored.
        assertEquals("OBDII\n00:11:22:33:44:55", devices.getAdapter().getItem(0));
        devices.performItemClick(null, 0, 0);
        assertTrue(list.isFinishing());
        shadowOf(main).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("00:11:22:33:44:55", MainActivity.preferences.getString("LAST_DEV_ADDRESS", ""));
        await("connected", () -> main.commStatus == 3);
        assertEquals(main.getString(R.string.medium_bluetooth), text(R.id.comm_medium));
        assertLiveValuesChange();
    }

    @Test
    public void bluetoothSwitchedOnThenCancelledPickLeavesUnconnected() throws Exception {
        shadowOf(app).grantPermissions(BluetoothPermissions.scanPermissions);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // A disabled adapter first leads to the system enable request; after RESULT_OK the picker
        // starts, and cancelling it leaves status 0 with the connect button shown.
        shadowOf(adapter).setEnabled(false);
        shadowOf(main).clickMenuItem(R.id.menu_bluetooth);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult enable = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        shadowOf(adapter).setEnabled(true);
        shadowOf(main).receiveResult(enable.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BtDeviceListActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, main.commStatus);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_connect).getVisibility());
    }

    @Test
    public void deviceListWithRefusedPermissionOffersRetryOrLeave() {
        shadowOf(app).denyPermissions(BluetoothPermissions.scanPermissions);
        // Built without an intent, the picker requests the scan permissions itself; refusing them
        // shows the same message as a refusal on the main screen, and the negative button starts
        // MainActivity.
        BtDeviceListActivity list = Robolectric.buildActivity(BtDeviceListActivity.class).setup().get();
        refuse(list);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(2131886505), shadowOf(dialog).getMessage().toString());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Denies the scan permissions and picks Bluetooth so the main activity requests them, then
     * answers that request with a refusal.
     */
    private void refuseBluetooth() {
        shadowOf(app).denyPermissions(BluetoothPermissions.scanPermissions);
        shadowOf(main).clickMenuItem(R.id.menu_bluetooth);
        refuse(main);
    }

    /** The system's permission dialog of the activity answers "deny" for all three. */
    private static void refuse(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // -1 equals PackageManager.PERMISSION_DENIED; any activity the refusal starts is then
        // taken off the queue, so a later getNextStartedActivity sees only what the dialog starts.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1, -1});
        shadowOf(activity).getNextStartedActivity();
    }

    private void click(AlertDialog dialog, int button) {
        // Idling runs what the button posts before the test checks its effect.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refusedPermissionLeadsToAppSettings() {
        refuseBluetooth();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(2131886505), shadowOf(dialog).getMessage().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // Without a rationale, the positive button opens this app's details screen in system
        // settings.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void refusedPermissionWithRationaleExplainsAndCancels() {
        // With a rationale due for every scan permission, the dialog shows bt_rationale, and its
        // negative button leaves connectionMode 1 and commStatus 0.
        for (String p : BluetoothPermissions.scanPermissions) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        refuseBluetooth();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.bt_rationale), shadowOf(dialog).getMessage().toString());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, main.connectionMode);
        assertEquals(0, main.commStatus);
    }

    @Test
    public void disconnectReturnsToUnconnectedState() throws Exception {
        shadowOf(main).clickMenuItem(R.id.menu_demo);
        await("connected", () -> main.commStatus == 8);
        // Disconnect drops the connection object, sets mode and status to 1 and 0, turns off
        // StreamHandlerLib.service and hides androidToast.
        function(main, R.id.fn_disconnect);
        assertNull(main.connection);
        assertEquals(1, main.connectionMode);
        assertEquals(0, main.commStatus);
        assertFalse(StreamHandlerLib.service);
        assertEquals(main.getString(R.string.state_not_connected), text(R.id.comm_status));
        assertEquals(View.GONE, main.findViewById(R.id.androidToast).getVisibility());
    }
}
