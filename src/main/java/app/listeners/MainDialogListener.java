/*
 * Click handler for dialogs shown by MainActivity; mode picks the action. Mode 0 sets the shared
 * elmLib service to 4 and then to 3, clearing the demo flag in between when in connection mode 3.
 * Mode 1 is the permission-denied dialog built by MainBillingListener. Mode 2 opens the store page
 * for this package, modes 3 and 4 reset the NoMore preference and reload, and any other mode calls
 * finishSetup. Every branch dismisses the dialog except mode 1 with a button other than positive
 * or negative.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.adimov.ecu.prot.obd.ElmProLib;
import com.ralvavio.main.torobid.activity.MainActivity;
import com.google.android.gms.internal.ads.Rt;

import connection.ConnectionService;

public final class MainDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int mode;

    public MainDialogListener(MainActivity mainActivity, int i) {
        mode = i;
        activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int whichButton) {
        MainActivity activity = this.activity;
        switch (mode) {
            case 0:
                ElmProLib elmProLib = ConnectionService.elmLib;
                elmProLib.setService(4);
                if (activity.connectionMode == 3) {
                    ElmProLib.clearDemo = false;
                }
                elmProLib.setService(3);
                dialogInterface.dismiss();
                break;
            case 1:
                // Any other button returns without dismissing.
                if (whichButton != DialogInterface.BUTTON_NEGATIVE) {
                    if (whichButton != DialogInterface.BUTTON_POSITIVE) {
                        return;
                    }
                    try {
                        // Opens this app's system details screen with request code 8, so the
                        // result comes back to the activity. If no activity handles the intent,
                        // the exception is swallowed and the dialog still closes.
                        activity.startActivityForResult(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + activity.getPackageName())), 8);
                    } catch (ActivityNotFoundException e) {
                        e.fillInStackTrace();
                    }
                } else {
                    // Exit falls back to connection mode 1; it does not finish the activity.
                    activity.setConnectionMode(1);
                }
                dialogInterface.dismiss();
                break;
            case 2:
                // The market URI is tried first. If no app handles it, the web store page is
                // started, and a failure there is swallowed.
                String str2 = "market://details?id=" + activity.getPackageName();
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str2));
                // These flags are set only on the market intent; the web fallback is started
                // without them.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e2) {
                    try {
                        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                    } catch (Exception e3) {
                        Rt.q(e3, e3);
                    }
                }
                dialogInterface.dismiss();
                break;
            case 3:
                // apply updates the in-memory preferences at once, so reload already reads NoMore
                // as false.
                MainActivity.preferences.edit().putBoolean("NoMore", false).apply();
                activity.reload();
                dialogInterface.dismiss();
                break;
            case 4:
                MainActivity.preferences.edit().putBoolean("NoMore", false).apply();
                activity.reload();
                dialogInterface.dismiss();
                break;
            default:
                activity.finishSetup();
                dialogInterface.dismiss();
                break;
        }
    }
}
