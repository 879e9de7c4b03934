/*
 * Runs the start screen of an OBD reader. onCreate reads the medium from the default preferences,
 * wires the views and registers result launchers for permissions, device picking, Bluetooth
 * enabling, menu activities and the PID limits editor. It then starts consent, billing and update
 * checks and a one-second timer. Connecting goes from setConnectionMode to Wi-Fi, the demo car, or
 * the permission request, onPermissionsGranted, the device picker and connectDevice;
 * updateConnectionState turns each reported state into commStatus, which updateViews, the menus
 * and the tab logic read. openFunction picks a list adapter over the library's shared value lists,
 * sets the polled service and switches to tab 2, where refreshList redraws it.
 */
package com.ralvavio.main.torobid.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import ads.AdRequestCallback;
import ads.BannerAdView;

import app.listeners.AdLayoutListener;
import app.listeners.BackPressHandler;
import app.listeners.BaseActivity;
import app.listeners.BluetoothResultHandler;
import app.listeners.BtDialogClickListener;
import app.listeners.LogFileActionListener;
import app.listeners.MainBillingListener;
import app.listeners.MainDialogListener;
import app.listeners.MainStartupTask;
import app.listeners.ModeSelectListener;
import app.listeners.PeriodicRefreshTask;
import app.listeners.PurchaseResultHandler;
import app.obd.AdsConsentHolder;
import app.obd.BluetoothPermissions;
import app.obd.UpdateCompletionListener;
import app.speedtest.DfcCodeAdapter;
import app.speedtest.ObdProtocolAdapter;
import app.speedtest.SpeedTestAdapter;
import app.speedtest.TidAdapter;
import app.speedtest.VidAdapter;

import appbase.CompatActivity;

import appupdate.UpdateManager;

import billing.BillingFlowClient;

import com.adimov.ecu.EcuDataItemLib;
import com.adimov.ecu.EcuDataPvLib;
import com.adimov.ecu.prot.obd.ElmProLib;
import com.adimov.ecu.prot.obd.ObdProLib;
import com.adimov.pvs.IndexedProcessVarLibLib;
import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.TorOBD;

import connection.ConnectionService;

import handlers.UiHandler;

import helpers.MetaKeyHelper;

import interstitial.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import results.PurchaseResult;

import targeting.AdTargeting;

/**
 * The start screen. Tab 1 shows the connection (state, medium, connect and functions buttons);
 * tab 2 the list of the function opened last, redrawn every second while the library polls.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /** The default preferences. */
    public static SharedPreferences preferences;
    public static Toast backToast;
    public static long lastBackPressTime = 0L;
    /** Menu visibility asked for before or after the options menu exists. */
    private static final Map<Integer, Boolean> menuVisibility = new HashMap<>();
    /**
     * The inflated options menu while the activity lives; onDestroy nulls it, after which
     * setMenuItemVisible only records the wish in menuVisibility.
     */
    private static Menu optionsMenu;

    /** 1 off, 2 adapter over commMedium, 3 demo. */
    public int connectionMode = 1;
    /** 0 not connected, 2 connecting, 3 connected, 8 connected to the demo car. */
    public int commStatus = 0;
    /**
     * 1 shows the connection panel, 2 the results list; selectTab sets it, and refreshTab,
     * refreshList and updateConnectionState branch on it.
     */
    public int currentTab = 1;
    /** Set to 1 by a finished activity started through launchActivity. */
    public int resultState = 0;
    /** The service of the list on tab 2. */
    public int service = 0;
    /**
     * The open connection or null; setConnectionMode closes and replaces it, connectDevice creates
     * one only when none exists.
     */
    public ConnectionService connection;
    /**
     * The non-cancelable Wi-Fi connect dialog; updateConnectionState dismisses and clears it on
     * any state other than 2.
     */
    public AlertDialog connectDialog;
    public Intent nextIntent;
    public BillingFlowClient billingClient;
    /** Holds the in-app update manager; its install-state listener completes a downloaded update. */
    public MetaKeyHelper updateHelper;
    public AdsConsentHolder consentManager;
    public InterstitialAd interstitialAd;
    public BannerAdView adView;
    public FrameLayout adContainer;
    public final AtomicBoolean adLoadStarted = new AtomicBoolean(false);
    /**
     * Set by reload and cleared as soon as loadBanner runs.
     */
    public final AtomicBoolean bannerPending = new AtomicBoolean(false);
    /**
     * Bound to the main looper, so its messages are handled on the UI thread.
     */
    public final transient UiHandler uiHandler = new UiHandler(this, Looper.getMainLooper(), 1);
    /**
     * onCreate schedules PeriodicRefreshTask on it every second and onDestroy cancels it; a
     * cancelled Timer accepts no new tasks.
     */
    public final Timer refreshTimer = new Timer();
    /**
     * The adapter on tab 2, null until the first openFunction; the results tab and the list
     * callbacks depend on it.
     */
    public ObdProtocolAdapter listAdapter;
    /** While true, taps on the live list check PIDs for the chart. */
    public boolean selectingPids = false;
    /**
     * Each of the five launchers is registered once, in onCreate.
     */
    public CompatActivity.ResultLauncher permissionLauncher;
    public CompatActivity.ResultLauncher deviceLauncher;
    public CompatActivity.ResultLauncher enableBtLauncher;
    public CompatActivity.ResultLauncher activityLauncher;
    public CompatActivity.ResultLauncher pidThemeLauncher;
    public AppCompatTextView statusText;
    public AppCompatTextView toastLabel;
    public TextView mediumText;
    public TextView protocolText;
    public TextView resultsTitle;
    public View homePanel;
    public View resultsPanel;
    public Button connectButton;
    public Button functionsButton;
    public Button chartButton;
    public Button clearCodesButton;
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the default preferences file by its name in MODE_PRIVATE, the same file the
        // settings fragment is pointed at.
        preferences = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE);
        // A stored "1" selects medium 2, shown as Wi-Fi by updateViews; any other value, including
        // the "0" default, selects 1, shown as Bluetooth.
        ConnectionService.commMedium = "1".equals(preferences.getString("comm_medium", "0")) ? 2 : 1;
        setContentView(R.layout.activity_main);
        statusText = findViewById(R.id.comm_status);
        toastLabel = findViewById(R.id.androidToast);
        mediumText = findViewById(R.id.comm_medium);
        protocolText = findViewById(R.id.comm_protocol);
        resultsTitle = findViewById(R.id.results_title);
        homePanel = findViewById(R.id.home_panel);
        resultsPanel = findViewById(R.id.results_panel);
        connectButton = findViewById(R.id.btn_connect);
        functionsButton = findViewById(R.id.btn_functions);
        chartButton = findViewById(R.id.btn_chart);
        clearCodesButton = findViewById(R.id.btn_clear_codes);
        listView = findViewById(R.id.results_list);
        // The four buttons and both tab headers all go to onClick, which dispatches on the view
        // id.
        for (View v : new View[]{connectButton, functionsButton, chartButton, clearCodesButton,
                findViewById(R.id.tab_home), findViewById(R.id.tab_results)}) {
            v.setOnClickListener(this);
        }
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        permissionLauncher = registerForActivityResult(new MainBillingListener(this, 3));
        deviceLauncher = registerForActivityResult(new BluetoothResultHandler(this));
        enableBtLauncher = registerForActivityResult(new MainBillingListener(this, 5));
        activityLauncher = registerForActivityResult(new MainBillingListener(this, 0));
        // On RESULT_OK the limits the editor saved are copied into the data item it edited, then
        // the list redraws with them; any other result changes nothing.
        pidThemeLauncher = registerForActivityResult(result -> {
            if (((PurchaseResult) result).resultCode == Activity.RESULT_OK) {
                loadSavedLimits(ChangePidThemeActivityOld.dataItem);
                refreshList();
            }
        });
        getOnBackPressedDispatcher().addCallback(new BackPressHandler(this, 1));

        adContainer = findViewById(R.id.main_ad_container);
        // With ads on, loading waits for a layout pass of the container (AdLayoutListener mode 5);
        // with ads off the container is hidden and no listener is added.
        if (TorOBD.shouldShowAds(this)) {
            adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new AdLayoutListener(this, 5));
        } else {
            adContainer.setVisibility(View.GONE);
        }
        // The consent holder is created once per process from the application context and reused
        // by later instances of this activity.
        if (AdsConsentHolder.instance == null) {
            AdsConsentHolder.instance = new AdsConsentHolder(getApplicationContext());
        }
        consentManager = AdsConsentHolder.instance;
        gatherConsent();
        billingClient = new BillingFlowClient(this, new MainBillingListener(this, 1));
        billingClient.startConnection();
        updateHelper = new MetaKeyHelper(this);
        ((UpdateManager) updateHelper.target).registerListener(
                new UpdateCompletionListener(updateHelper)::completeUpdateIfDownloaded);

        // Starts in state 1, so commStatus is 0, tab 1 shows and only the connect button is
        // visible.
        updateConnectionState(1);
        selectTab(1);
        // The first refresh runs one second after creation and then every second on the timer's
        // own thread.
        refreshTimer.schedule(new PeriodicRefreshTask(this, 1), 1000L, 1000L);
    }

    /** Consent first; its callbacks then start the ads (PurchaseResultHandler modes 1 and 0). */
    public final void gatherConsent() {
        consentManager.consent.requestConsentInfoUpdate(this,
                new PurchaseResultHandler(new MainBillingListener(this, 1), 1)::showToast,
                new PurchaseResultHandler(this, 0)::showToast);
    }

    /** Initialises the ads off the UI thread; MainStartupTask mode 0 then posts mode 2. */
    public final void initializeAds() {
        new Thread(new MainStartupTask(this, 0)).start();
    }

    public final void loadBanner() {
        // Cleared first, so a pending reload counts as served even when ads are off and nothing
        // loads.
        bannerPending.set(false);
        if (!TorOBD.shouldShowAds(this)) {
            return;
        }
        adView = new BannerAdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        adView.setAdSize(computeAdSize());
        // Any earlier banner is removed from the container before the new one is added.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        adView.loadAd(new AdRequestCallback(new AdTargeting(5)));
    }

    /** Billing is set up: the owned purchases decide whether ads show. */
    public final void queryPurchases() {
        TorOBD.updateState(this);
        finishSetup();
    }

    public final void finishSetup() {
        // Hands MainStartupTask mode 1 to the UI thread; runOnUiThread runs it at once when
        // already on that thread.
        runOnUiThread(new MainStartupTask(this, 1));
    }

    public final void handleAlreadyOwned() {
        // Re-reads the purchase state, then updateViews(true) hides the banner if ads are no
        // longer due.
        TorOBD.updateState(this);
        updateViews(true);
    }

    /** Looks up the remove-ads product; with launch set its purchase flow starts. */
    public final void openStore(boolean launch) {
        ArrayList products = billingClient.queryProductDetails(BillingFlowClient.REMOVE_ADS);
        if (launch) {
            new MainBillingListener(this, 1).launchPurchaseFlow(products);
        }
    }

    /** Asks consent again and requests new ads. */
    public final void reload() {
        bannerPending.set(true);
        // Drops the cached interstitial before consent is asked again.
        interstitialAd = null;
        gatherConsent();
    }

    public final void showInfo() {
        // The rate button goes to MainDialogListener mode 2; OK only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(R.string.info_message)
                .setPositiveButton(R.string.rate_app, new MainDialogListener(this, 2))
                .setNegativeButton(android.R.string.ok, null)
                .show();
    }

    /** Refreshes tab 1; with checkAds the banner goes once the remove-ads purchase is owned. */
    public final void updateViews(boolean checkAds) {
        // commStatus 0 reads not connected, 2 connecting, and any other value (3 or 8) connected.
        statusText.setText(commStatus == 0 ? R.string.state_not_connected
                : commStatus == 2 ? R.string.state_connecting : R.string.state_connected);
        // Demo mode overrides the stored medium; otherwise medium 2 shows Wi-Fi and any other
        // value Bluetooth.
        mediumText.setText(connectionMode == 3 ? R.string.medium_demo
                : ConnectionService.commMedium == 2 ? R.string.medium_wifi : R.string.medium_bluetooth);
        // Connect shows only when not connected and functions only at 3 or 8, so both are hidden
        // while connecting.
        connectButton.setVisibility(commStatus == 0 ? View.VISIBLE : View.GONE);
        functionsButton.setVisibility(commStatus == 3 || commStatus == 8 ? View.VISIBLE : View.GONE);
        // With checkAds, the container is emptied and hidden once ads are not due; when ads are
        // due nothing changes here.
        if (checkAds && !TorOBD.shouldShowAds(this)) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }

    public final void launchActivity(Intent intent) {
        // Goes through activityLauncher rather than startActivity, so the finished activity's
        // result reaches that launcher's listener.
        activityLauncher.launch(intent);
    }

    public static void setMenuItemVisible(int id, boolean visible) {
        // Recorded first so onCreateOptionsMenu can apply it to a menu inflated later; a later
        // call for the same id replaces the value. It is applied now only when the menu and the
        // item already exist.
        menuVisibility.put(id, visible);
        if (optionsMenu != null && optionsMenu.findItem(id) != null) {
            optionsMenu.findItem(id).setVisible(visible);
        }
    }

    public static int getIntSetting(int def, String key) {
        // preferences is set only in onCreate, so this needs a MainActivity to have been created
        // in this process.
        return preferences.getInt(key, def);
    }

    /** Restricts the poll to these PIDs. */
    public static void setActivePids(Set<Integer> pids) {
        ObdProLib.setFixedPids(pids);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Kept for setMenuItemVisible; then every recorded visibility is replayed on the new
        // items, skipping ids this menu lacks.
        optionsMenu = menu;
        for (Map.Entry<Integer, Boolean> e : menuVisibility.entrySet()) {
            if (menu.findItem(e.getKey()) != null) {
                menu.findItem(e.getKey()).setVisible(e.getValue());
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is shown; updateConnectionState calls invalidateOptionsMenu so
        // the check follows connectionMode 3.
        menu.findItem(R.id.menu_demo).setChecked(connectionMode == 3);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item id goes to MainBillingListener mode 0 and counts as handled.
        new MainBillingListener(this, 0).onItemSelected(item.getItemId());
        return true;
    }

    /** 1 closes the connection, 2 connects over ConnectionService.commMedium, 3 runs the demo car. */
    public final void setConnectionMode(int mode) {
        // The old connection is closed first, so switching mode does not leave it running.
        if (connection != null) {
            connection.close();
            connection = null;
        }
        connectionMode = mode;
        // Mode 1 ends here with state 1: commStatus 0, any connect dialog dismissed, tab 1 shown.
        if (mode == 1) {
            updateConnectionState(1);
            return;
        }
        // Modes 2 and 3 both get a fresh service.
        connection = new ConnectionService(this);
        if (mode == 3) {
            connection.connectDemo();
        } else if (ConnectionService.commMedium == 2) {
            // The int saved under "protocol" (default 0) is mapped by the library to a protocol
            // whose name appears in the dialog and on tab 1.
            String protocol = ElmProLib.getPreferredProtocol(getIntSetting(0, "protocol")).name();
            // The dialog is shown before connectWifi starts and stays until updateConnectionState
            // gets a state other than 2, or Cancel returns to mode 1.
            showConnectDialog(connectDialog = createConnectDialog(getString(R.string.action_wifi_connect),
                    "Protocol: " + protocol), protocol);
            connection.connectWifi();
        } else if (!BluetoothPermissions.hasPermissions(this, BluetoothPermissions.scanPermissions)) {
            // The permission result comes back through MainBillingListener mode 3.
            permissionLauncher.launch(BluetoothPermissions.scanPermissions);
        } else {
            onPermissionsGranted();
        }
        // Redraws tab 1 with the new mode before the connection has reported any state.
        updateViews(false);
    }

    /** Bluetooth permissions held: switch Bluetooth on if needed, then pick a paired device. */
    public final void onPermissionsGranted() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter (no Bluetooth on the device) goes straight to the device picker.
        if (adapter != null && !adapter.isEnabled()) {
            // The enable request returns through MainBillingListener mode 5.
            enableBtLauncher.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        } else {
            // 1: the picked device is connected over a secure (paired) RFCOMM socket.
            deviceLauncher.launch(new Intent(this, BtDeviceListActivity.class).putExtra("btResultLauncher", 1));
        }
    }

    public final void showPermissionRationale() {
        // OK asks for the permissions again; Cancel goes to mode 1, which closes the connection
        // made in setConnectionMode.
        new AlertDialog.Builder(this)
                .setTitle(R.string.permission_title)
                .setMessage(R.string.bt_rationale)
                .setPositiveButton(android.R.string.ok,
                        (d, w) -> permissionLauncher.launch(BluetoothPermissions.scanPermissions))
                .setNegativeButton(android.R.string.cancel, (d, w) -> setConnectionMode(1))
                .show();
    }

    public final AlertDialog createConnectDialog(String title, String message) {
        // Not cancelable by back or outside taps, so it closes through Cancel, which returns to
        // mode 1, or through a state change in updateConnectionState.
        return new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, (d, w) -> setConnectionMode(1))
                .create();
    }

    /** Shows the connect dialog until the connection state leaves "connecting". */
    public final void showConnectDialog(AlertDialog dialog, String protocol) {
        // The protocol line on tab 1 is set even when the dialog is skipped; showing a dialog on a
        // finishing activity can throw, hence the check.
        protocolText.setText("Protocol: " + protocol);
        if (!isFinishing()) {
            dialog.show();
        }
    }

    public final void connectDevice(String address, boolean secure) {
        // Called with the device taken from the picker; reuses the current service and creates one
        // only when none exists.
        if (connection == null) {
            connection = new ConnectionService(this);
        }
        connection.connectDevice(address, secure);
    }

    /** 1 not connected, 2 connecting, 3 connected (reported by ConnectionService on the UI thread). */
    public final void updateConnectionState(int state) {
        // 1 becomes 0, and 3 becomes 8 in demo mode; 2, and 3 outside demo mode, are kept.
        // Example: state 3 with connectionMode 2 gives commStatus 3, with connectionMode 3 it
        // gives 8.
        commStatus = state == 1 ? 0 : state == 3 && connectionMode == 3 ? 8 : state;
        // Any state but connecting closes the connect dialog.
        if (state != 2 && connectDialog != null) {
            connectDialog.dismiss();
            connectDialog = null;
        }
        // The demo label shows only at commStatus 8 and is emptied and hidden otherwise.
        toastLabel.setText(commStatus == 8 ? getString(R.string.demo_mode_label) : "");
        toastLabel.setVisibility(commStatus == 8 ? View.VISIBLE : View.GONE);
        // Losing the connection moves the user from the list back to tab 1.
        if (commStatus == 0 && currentTab != 1) {
            selectTab(1);
        }
        updateViews(false);
        invalidateOptionsMenu();
    }

    /** The ECU choice when several answer (BtDialogClickListener kind 1). */
    public final void showEcuChoice(CharSequence[] entries) {
        if (!isFinishing()) {
            // Skipped while finishing, since a dialog on a closing window can throw.
            new AlertDialog.Builder(this).setItems(entries, new BtDialogClickListener(entries, 1)).show();
        }
    }

    /** Kind 0 asks before disconnecting, kind 1 before clearing the trouble codes. */
    public final void showConfirmDialog(int kind, String title, String message) {
        // Kind 0 sends R.id.fn_disconnect down the same MainBillingListener mode 8 path as the
        // functions menu; any other kind uses MainDialogListener mode 0.
        DialogInterface.OnClickListener yes = kind == 0
                ? (d, w) -> new MainBillingListener(this, 8).onItemSelected(R.id.fn_disconnect)
                : new MainDialogListener(this, 0);
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, yes)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public final void showLevelDialog(String level) {
        // OK hands the level to ModeSelectListener; Cancel does nothing.
        new AlertDialog.Builder(this)
                .setTitle(R.string.fn_speed_test)
                .setMessage(R.string.speed_test_message)
                .setPositiveButton(android.R.string.ok, new ModeSelectListener(this, level))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Shows the list of a service on tab 2 and lets the library poll it. */
    public final void openFunction(int service, String title, String level) {
        // The stored service is what onItemClick and the clear-codes button check later.
        this.service = service;
        // Resets the library's fixed PID choice before the new list is polled.
        ObdProLib.resetFixedPid();
        // Level "100" or "400" picks the speed test whatever the service; layout and key follow
        // the level, with a DEMO prefix in demo mode. Example: level 100 outside demo gives key
        // mSpeedAdapter100.
        if (level.equals("100") || level.equals("400")) {
            SpeedTestAdapter speed = new SpeedTestAdapter(this,
                    level.equals("100") ? R.layout.item_speed_100 : R.layout.item_speed_400, ObdProLib.pidPvs,
                    (connectionMode == 3 ? "DEMO" : "mSpeedAdapter") + level);
            speed.kmhFlag.setValue(Boolean.TRUE);
            speed.resetFlag.setValue(Boolean.TRUE);
            listAdapter = speed;
        } else if (service == 1) {
            listAdapter = new ObdProtocolAdapter(this, R.layout.item_list_toro, ObdProLib.pidPvs, "mPidAdapter");
        } else if (service == 8) {
            listAdapter = new TidAdapter(this, R.layout.item_list_toro, ObdProLib.vidPvs, "mTidAdapter");
        } else if (service == 9) {
            listAdapter = new VidAdapter(this, R.layout.item_list_toro, ObdProLib.vidPvs, "mVidAdapter");
        } else {
            listAdapter = new DfcCodeAdapter(this, R.layout.item_list_toro, ObdProLib.tCodes, "mDfcAdapter");
        }
        // The library polls this service from here on.
        ConnectionService.elmLib.setService(service);
        resultsTitle.setText(title);
        // A new list always starts outside PID selection, with no rows checked.
        setSelectingPids(false);
        // Compares the exact class, not instanceof, so only the plain PID list gets the chart
        // button.
        chartButton.setVisibility(listAdapter.getClass() == ObdProtocolAdapter.class ? View.VISIBLE : View.GONE);
        // Clearing codes is offered only for service 3.
        clearCodesButton.setVisibility(service == 3 ? View.VISIBLE : View.GONE);
        listView.setAdapter(listAdapter);
        selectTab(2);
        // Draws the new list at once rather than on the next timer refresh.
        refreshTab();
    }

    /** Empties the code and info lists before they are read again. */
    public final void clearResults() {
        // Both shared lists are emptied whichever service is open, and the open list then redraws
        // empty.
        ObdProLib.tCodes.clear();
        ObdProLib.vidPvs.clear();
        refreshList();
    }

    public final void selectTab(int tab) {
        currentTab = tab;
        // Any tab number other than 1 shows the results panel.
        homePanel.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
        resultsPanel.setVisibility(tab == 1 ? View.GONE : View.VISIBLE);
    }

    public final void refreshTab() {
        if (currentTab == 1) {
            updateViews(false);
        } else {
            refreshList();
        }
    }

    /** Message 7 of uiHandler: redraws the list from the library's values. */
    public final void refreshList() {
        // Does nothing on tab 1 or before a function has been opened.
        if (currentTab != 1 && listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    private void setSelectingPids(boolean selecting) {
        selectingPids = selecting;
        // Entering or leaving selection clears all checks; multiple choice is on only while
        // selecting.
        listView.clearChoices();
        listView.setChoiceMode(selecting ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        // The label names the next step: select PIDs first, then chart them.
        chartButton.setText(selecting ? R.string.btn_chart : R.string.btn_select_pids);
    }

    /** Puts the limits the PID editor saved into the data item. */
    private void loadSavedLimits(EcuDataItemLib item) {
        // Keys are per mnemonic: mnemonic M reads M/MIN, M/MAX, M/FID_WARN1, M/FID_WARN2 and
        // M/FID_DECIMAL, and a missing key gives 0.
        String mnemonic = (String) item.pv.get("MNEMONIC");
        item.updateLimitsOld(preferences.getFloat(mnemonic + "/MIN", 0f), preferences.getFloat(mnemonic + "/MAX", 0f));
        for (String key : new String[]{"FID_WARN1", "FID_WARN2", "FID_DECIMAL"}) {
            item.pv.put(key, preferences.getInt(mnemonic + "/" + key, 0));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_connect) {
            // The connect button always uses mode 2, over the stored medium.
            setConnectionMode(2);
        } else if (id == R.id.btn_functions) {
            PopupMenu popup = new PopupMenu(this, v);
            popup.getMenuInflater().inflate(R.menu.functions_menu, popup.getMenu());
            // The demo item of the functions menu shows only in demo mode.
            popup.getMenu().findItem(R.id.menu_demo).setVisible(connectionMode == 3);
            popup.setOnMenuItemClickListener(item -> {
                // Each choice goes to MainBillingListener mode 8, the same path as the disconnect
                // confirmation.
                new MainBillingListener(this, 8).onItemSelected(item.getItemId());
                return true;
            });
            popup.show();
        } else if (id == R.id.btn_clear_codes) {
            showConfirmDialog(1, getString(R.string.btn_clear_codes), getString(R.string.clear_codes_confirm));
        } else if (id == R.id.btn_chart) {
            // The first press only enters selection; the second collects the checked rows and
            // charts them.
            if (!selectingPids) {
                setSelectingPids(true);
                return;
            }
            // getCheckedItemPositions returns null when no choice mode is set; the loop then adds
            // nothing.
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            ArrayList<Integer> positions = new ArrayList<>();
            for (int i = 0; checked != null && i < checked.size(); i++) {
                // Only PIDs with a numeric value can be drawn (as for the board).
                if (checked.valueAt(i) && ((EcuDataPvLib) listAdapter.getItem(checked.keyAt(i))).get(3) instanceof Number) {
                    positions.add(checked.keyAt(i));
                }
            }
            // Selection ends before the chart opens, so the list is plain again on return.
            setSelectingPids(false);
            // With no numeric PID checked, no chart opens.
            if (!positions.isEmpty()) {
                int[] array = new int[positions.size()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = positions.get(i);
                }
                // The adapter goes through a static field and the rows as the POSITIONS extra, so
                // the positions index this adapter.
                DiagramActivity.pidAdapter = listAdapter;
                startActivity(new Intent(this, DiagramActivity.class).putExtra("POSITIONS", array));
            }
        } else if (id == R.id.tab_home) {
            selectTab(1);
            refreshTab();
        } else if (id == R.id.tab_results && listAdapter != null) {
            selectTab(2);
            refreshTab();
        }
    }

    /** A tapped PID opens its gauge; a tapped test asks before running it. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = listAdapter.getItem(position);
        // Taps while selecting only toggle checks; null rows are ignored.
        if (selectingPids || item == null) {
            return;
        }
        // Only numeric values from the plain PID list open the gauge, the same rule as the chart.
        if (listAdapter.getClass() == ObdProtocolAdapter.class && ((EcuDataPvLib) item).get(3) instanceof Number) {
            // The board gets the adapter through a static field and a one-row POSITIONS array.
            BoardActivity.adapter = listAdapter;
            startActivity(new Intent(this, BoardActivity.class).putExtra("POSITIONS", new int[]{position}));
        } else if (service == 8) {
            // Field 2 of the test item is the text shown in the confirmation; OK passes it with
            // the row position to LogFileActionListener mode 2.
            String test = String.valueOf(((IndexedProcessVarLibLib) item).get(2));
            new AlertDialog.Builder(this)
                    .setTitle(R.string.fn_tests)
                    .setMessage(test + "\n" + getString(R.string.run_test_confirm))
                    .setPositiveButton(android.R.string.ok, new LogFileActionListener(this, test, position, 2))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }

    /** A long-pressed PID opens its limits editor. */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = listAdapter.getItem(position);
        // Only plain PID rows with a data item can be edited; anything else returns false and
        // leaves the long press unconsumed.
        if (selectingPids || listAdapter.getClass() != ObdProtocolAdapter.class
                || !(item instanceof EcuDataPvLib) || ((EcuDataPvLib) item).dataItem == null) {
            return false;
        }
        // The editor gets the item through a static field, and pidThemeLauncher's callback reads
        // that same field to reload the limits.
        ChangePidThemeActivityOld.dataItem = ((EcuDataPvLib) item).dataItem;
        pidThemeLauncher.launch(new Intent(this, ChangePidThemeActivityOld.class));
        return true;
    }

    public final void exitApp() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner resumes after super.onResume and, in onPause, pauses before super.onPause.
        if (adView != null) {
            adView.resume();
        }
        // Back from an activity of the menu: the settings may have changed the medium.
        if (resultState == 1) {
            // Reset first, so the medium is re-read once for each returned activity.
            resultState = 0;
            ConnectionService.commMedium = "1".equals(preferences.getString("comm_medium", "0")) ? 2 : 1;
            updateViews(true);
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The timer is stopped so no refresh runs against the destroyed activity.
        refreshTimer.cancel();
        if (connection != null) {
            connection.close();
        }
        if (adView != null) {
            adView.destroy();
        }
        // Cleared so setMenuItemVisible stops touching this activity's menu; menuVisibility keeps
        // the recorded wishes for the next instance.
        optionsMenu = null;
        super.onDestroy();
    }
}
