/*
 * Handles an activity result carrying a Bluetooth device address for MainActivity. An OK result
 * with data is routed by its btResultLauncher extra to lauchBTConnection, which saves the address,
 * shows a connect dialog naming the preferred protocol and starts the connection; a non-OK result
 * sets the connection state to 1.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BaseBundle;

import com.adimov.ecu.prot.obd.ElmProLib;
import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.activity.MainActivity;

import results.PermissionRequester;
import results.PurchaseResult;

import java.util.Objects;

public final class BluetoothResultHandler implements PermissionRequester {

    public final MainActivity activity;

    public BluetoothResultHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        PurchaseResult r = (PurchaseResult) result;
        if (r.resultCode == Activity.RESULT_OK) {
            Intent intent = r.data;
            if (intent == null) {
                return;
            }
            // A missing extra defaults to 2, which connects with false; any other value does
            // nothing, and an OK result with null data also returns without touching the
            // connection state.
            switch (intent.getIntExtra("btResultLauncher", 2)) {
                case 1:
                    lauchBTConnection(r, true);
                    return;
                case 2:
                    lauchBTConnection(r, false);
                    return;
            }
        } else {
            SharedPreferences preferences = MainActivity.preferences;
            activity.updateConnectionState(1);
        }
    }

    private void lauchBTConnection(PurchaseResult result, boolean walReplice) {
        if (result.resultCode == Activity.RESULT_OK) {
            BaseBundle extras = result.data.getExtras();
            // Throws NullPointerException when the result has no extras, before anything is saved
            // or shown.
            Objects.requireNonNull(extras);
            String btAddress = extras.getString("device_address");
            // The address is saved before connecting, so LAST_DEV_ADDRESS holds it even if the
            // connection fails.
            MainActivity.preferences.edit().putString("LAST_DEV_ADDRESS", btAddress).apply();
            // The protocol setting, default 0, is resolved once for the dialog message and again
            // for the second argument; the new dialog is also kept in activity.connectDialog.
            activity.showConnectDialog(activity.connectDialog = activity.createConnectDialog(
            activity.getString(R.string.action_bt_connect),
            "Protocol: " + ElmProLib.getPreferredProtocol(
                    MainActivity.getIntSetting(0, "protocol")).name()
            ),
            ElmProLib.getPreferredProtocol(
                    MainActivity.getIntSetting(0, "protocol")).name());
            activity.connectDevice(btAddress, walReplice);
        } else {
            SharedPreferences preferences = MainActivity.preferences;
            activity.updateConnectionState(1);
        }
    }
}
