/*
 * Lets the user pick a paired Bluetooth device and returns its address to the caller. onCreate
 * sets up the list, the permission launcher and the ad container, and requests the scan
 * permissions if they are missing. onResume rebuilds the rows from the bonded devices as
 * "name\naddress", or shows a single message row when there are none. A tap extracts the address
 * after the last newline, returns it with RESULT_OK and finishes; a row without a newline is
 * ignored. The banner, once it exists, is paused and destroyed with the activity.
 */
package com.ralvavio.main.torobid.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import ads.BannerAdView;

import app.listeners.AdLayoutListener;
import app.listeners.BaseActivity;
import app.listeners.BtPermissionListener;
import app.obd.BluetoothPermissions;

import appbase.CompatActivity;

import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.TorOBD;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Lists the paired Bluetooth devices; a tapped one is returned to MainActivity in the extra
 * "device_address" with RESULT_OK, together with the "btResultLauncher" it was opened with.
 */
public class BtDeviceListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Null until a banner has been created, so onPause and onDestroy check it before use.
     */
    public BannerAdView adView;
    public FrameLayout adContainer;
    public final AtomicBoolean adLoadStarted = new AtomicBoolean(false);
    /**
     * Backing list of devicesAdapter. It holds either "name\naddress" rows or a single message
     * row.
     */
    public final ArrayList<String> devices = new ArrayList<>();
    public ArrayAdapter<String> devicesAdapter;
    public CompatActivity.ResultLauncher permissionLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_device_list);
        setToolbarTitle(R.string.bt_devices_title);
        // Registered in onCreate, before any launch, because requestBtPermissions uses this
        // launcher.
        permissionLauncher = registerForActivityResult(new BtPermissionListener(this));
        devicesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, devices);
        ListView list = findViewById(R.id.bt_paired_devices);
        list.setAdapter(devicesAdapter);
        list.setOnItemClickListener(this);
        adContainer = findViewById(R.id.bt_ad_container);
        // With the remove-ads purchase owned, the container is hidden and no layout listener is
        // added.
        if (TorOBD.shouldShowAds(this)) {
            adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new AdLayoutListener(this, 0));
        } else {
            adContainer.setVisibility(View.GONE);
        }
        // Only the request is made here. The list itself is filled in onResume, which runs again
        // when the activity returns to the foreground.
        if (!BluetoothPermissions.hasPermissions(this, BluetoothPermissions.scanPermissions)) {
            requestBtPermissions();
        }
    }

    public final void requestBtPermissions() {
        permissionLauncher.launch(BluetoothPermissions.scanPermissions);
    }

    /** Lists the paired devices as "name\naddress"; runs again after a permission request. */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button acts like the system back action.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared and refilled on every resume, so a newly granted permission or a new pairing
        // shows up when the user returns.
        devices.clear();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter or the scan permissions, no devices are read.
        if (adapter != null && BluetoothPermissions.hasPermissions(this, BluetoothPermissions.scanPermissions)) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                // A device whose name is null is listed as "null" followed by its address, as
                // string concatenation produces.
                devices.add(device.getName() + "\n" + device.getAddress());
            }
        }
        if (devices.isEmpty()) {
            // A missing adapter shows bt_not_available. Any other empty case, including missing
            // permissions, shows bt_no_devices.
            devices.add(getString(adapter == null ? R.string.bt_not_available : R.string.bt_no_devices));
        }
        devicesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String row = devices.get(position);
        // Taking the part after the last newline, a row "OBDII\n00:11:22:33:44:55" yields
        // "00:11:22:33:44:55".
        int newline = row.lastIndexOf('\n');
        if (newline < 0) {
            return;
        }
        Intent result = new Intent();
        result.putExtra("device_address", row.substring(newline + 1));
        // Passes back the caller's launcher id so MainActivity can match the result, with 2 used
        // when the extra is absent.
        result.putExtra("btResultLauncher", getIntent().getIntExtra("btResultLauncher", 2));
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void onPause() {
        // Pauses the banner while the activity is not in the foreground.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the banner before the activity itself is destroyed.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
