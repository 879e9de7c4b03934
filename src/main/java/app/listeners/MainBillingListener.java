/*
 * Routes billing, consent, menu and permission callbacks back to one MainActivity. onItemSelected
 * uses mode 8 for the function menu and any other value for the main menu. onResult uses 3 for the
 * permission map, 5 and 6 for activity results, and sets resultState for others.
 * onPurchasesUpdated acknowledges unacknowledged purchases with a new instance in mode 2 as the
 * callback. onBillingSetupFinished either shows a dialog or posts MainStartupTask mode 3, which
 * queries purchases. launchPurchaseFlow starts the purchase screen for the first product it is
 * given.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;

import com.adimov.prot.StreamHandlerLib;
import com.android.billingclient.api.Purchase;
import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.TorOBD;
import com.ralvavio.main.torobid.activity.HelpActivity;
import com.ralvavio.main.torobid.activity.LoadDtcActivity;
import com.ralvavio.main.torobid.activity.LogFilesListActivity;
import com.ralvavio.main.torobid.activity.MainActivity;
import com.ralvavio.main.torobid.activity.SettingsActivity;
import com.ralvavio.main.torobid.activity.ThemeActivity;
import com.google.android.gms.internal.ads.Rt;
import com.google.android.gms.internal.ads.e0_2;

import connection.ConnectionService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import response.BillingResult;

/**
 * Billing, menu and permission-result callbacks for MainActivity. The mode selects the branch in
 * onItemSelected and onResult.
 */
public final class MainBillingListener implements billing.BillingChecker, results.PermissionRequester {
    public final MainActivity activity;
    public final int mode;

    public MainBillingListener(MainActivity mainActivity, int i) {
        mode = i;
        activity = mainActivity;
    }

    /**
     * PurchaseResultHandler calls this in its non-zero mode; ads start only when the consent
     * information allows requesting them.
     */
    public void checkBillingState() {
        MainActivity activity = this.activity;
        if (activity.consentManager.consent.canRequestAds()) {
            activity.initializeAds();
        }
        // The privacy menu item is shown only when privacy options are required (status 3).
        if (activity.consentManager.consent.getPrivacyOptionsRequirementStatus() == 3) {
            MainActivity.setMenuItemVisible(R.id.menu_privacy, true);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List list) {
        MainActivity activity = this.activity;
        int responseCode = billingResult.responseCode;
        // On code 0 each listed purchase whose JSON has acknowledged false is acknowledged; a
        // missing "acknowledged" key counts as true and is skipped. Code 7 hands over to
        // handleAlreadyOwned, and other codes, or a null list, do nothing.
        switch (responseCode) {
            case 0:
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        Purchase purchase = (Purchase) it.next();
                        // Each purchase has its own try, so one failure does not stop the loop for
                        // the rest.
                        try {
                            if (!purchase.c.optBoolean("acknowledged", true)) {
                                billing.BillingFlowClient billingFlowClient = activity.billingClient;
                                JSONObject jSONObject = purchase.c;
                                // The "token" key wins; "purchaseToken" is read only when "token"
                                // is absent.
                                String optString = jSONObject.optString("token", jSONObject.optString("purchaseToken"));
                                if (optString == null) {
                                    throw new IllegalArgumentException("Purchase token must be set");
                                }
                                // The token travels in a ResultMessage built with 3, and a new
                                // instance in mode 2 is the callback, whose onResult falls to the
                                // default branch.
                                messages.ResultMessage resultMessage = new messages.ResultMessage(3);
                                resultMessage.text = optString;
                                billingFlowClient.acknowledgePurchase(resultMessage, new MainBillingListener(activity, 2));
                            }
                        } catch (Exception e) {
                            Rt.q(e, e);
                        }
                    }
                }
                return;
            case 7:
                activity.handleAlreadyOwned();
                return;
            default:
                return;
        }
    }

    /**
     * A non-zero code shows the DialogRunnable dialog on the UI thread unless the activity is
     * finishing. Code 0 updates the application state and posts MainStartupTask mode 3, which
     * calls queryPurchases.
     */
    public void onBillingSetupFinished(BillingResult billingResult) {
        MainActivity activity = this.activity;
        if (billingResult.responseCode != 0) {
            if (activity.isFinishing()) {
                return;
            }
            activity.runOnUiThread(new tasks.DialogRunnable(activity, false, 3));
        } else {
            TorOBD.updateState(activity);
            activity.runOnUiThread(new MainStartupTask(activity, 3));
        }
    }

    /**
     * Mode 8 maps function-menu ids to an openFunction code and title. Stored codes keep the
     * default 3, vehicle info gives 9, tests 8, pending 7 and permanent 10. Clear-and-read calls
     * clearResults and then opens 3 with the stored-codes title. Live data opens code 1 directly.
     */
    public void onItemSelected(int i) {
        MainActivity activity = this.activity;
        switch (mode) {
            case 8:
                String string = "";
                int i2 = 3;
                if (i == R.id.fn_vehicle_info) {
                    string = activity.getString(R.string.fn_vehicle_info);
                    i2 = 9;
                } else if (i == R.id.fn_live_data) {
                    activity.openFunction(1, activity.getString(R.string.fn_live_data), "");
                    return;
                } else if (i == R.id.fn_tests) {
                    string = activity.getString(R.string.fn_tests);
                    i2 = 8;
                } else if (i == R.id.fn_stored_codes) {
                    string = activity.getString(R.string.fn_stored_codes);
                } else if (i == R.id.fn_pending_codes) {
                    string = activity.getString(R.string.fn_pending_codes);
                    i2 = 7;
                } else if (i == R.id.fn_permanent_codes) {
                    string = activity.getString(R.string.fn_permanent_codes);
                    i2 = 10;
                } else if (i == R.id.fn_clear_and_read_codes) {
                    activity.clearResults();
                    string = activity.getString(R.string.fn_stored_codes);
                } else if (i == R.id.menu_demo || i == R.id.fn_disconnect) {
                    if (i == R.id.fn_disconnect) {
                        try {
                            ConnectionService.elmLib.goToSleep();
                            Thread.sleep(100L, 0);
                        } catch (InterruptedException unused) {
                        }
                        // StreamHandlerLib.service is cleared before the connection is closed, and
                        // close is called only when connection is not null.
                        StreamHandlerLib.service = false;
                        ConnectionService connectionService = activity.connection;
                        if (connectionService != null) {
                            connectionService.close();
                        }
                    }
                    activity.setConnectionMode(1);
                    return;
                } else {
                    String str;
                    // Speed ids pass "100" or "400" to showLevelDialog; any id not matched above
                    // returns without action.
                    if (i == R.id.fn_speed_100) {
                        str = "100";
                    } else if (i == R.id.fn_speed_400) {
                        str = "400";
                    } else {
                        return;
                    }
                    activity.showLevelDialog(str);
                    return;
                }
                activity.openFunction(i2, string, "");
                break;
            // Bluetooth and Wi-Fi store comm_medium as "0" or "1" but set
            // ConnectionService.commMedium to 1 or 2. Only these two choices reach
            // setConnectionMode(2) at the end.
            default:
                if (i == R.id.menu_bluetooth) {
                    MainActivity.preferences.edit().putString("comm_medium", "0").apply();
                    ConnectionService.commMedium = 1;
                } else if (i == R.id.menu_wifi) {
                    MainActivity.preferences.edit().putString("comm_medium", "1").apply();
                    ConnectionService.commMedium = 2;
                } else {
                    // Screens reached by intent are saved in nextIntent before launchActivity.
                    // Store, demo, info, reload and unknown ids break early and skip both.
                    Intent intent = null;
                    if (i == R.id.menu_settings) {
                        intent = new Intent(activity, SettingsActivity.class);
                    } else if (i == R.id.menu_log_files) {
                        intent = new Intent(activity, LogFilesListActivity.class);
                    } else if (i == R.id.menu_theme) {
                        intent = new Intent(activity, ThemeActivity.class);
                    } else if (i == R.id.menu_dtc_list) {
                        intent = new Intent(activity, LoadDtcActivity.class);
                    } else if (i == R.id.menu_remove_ads) {
                        activity.openStore(true);
                        break;
                    } else if (i == R.id.menu_help) {
                        intent = new Intent(activity, HelpActivity.class);
                    } else if (i == R.id.menu_demo) {
                        // Demo toggles: from connection mode 3 back to 1, and from any other mode
                        // to 3.
                        if (activity.connectionMode != 3) {
                            activity.setConnectionMode(3);
                            break;
                        } else {
                            activity.setConnectionMode(1);
                            break;
                        }
                    } else if (i == R.id.menu_info) {
                        activity.showInfo();
                        break;
                    } else {
                        if (i == R.id.menu_reload) {
                            // Reload runs only when isConnected reports true; otherwise the item
                            // does nothing.
                            boolean available = TorOBD.isConnected(activity);
                            if (available) {
                                activity.reload();
                            }
                        }
                        break;
                    }
                    activity.nextIntent = intent;
                    activity.launchActivity(intent);
                    break;
                }
                activity.setConnectionMode(2);
                break;
        }
    }

    /**
     * Only the first ProductDetails in the list is used. An empty list shows the DialogRunnable
     * dialog instead, unless the activity is finishing.
     */
    public void launchPurchaseFlow(ArrayList arrayList) {
        MainActivity activity = this.activity;
        if (!arrayList.isEmpty()) {
            billing.ProductDetails productDetails = (billing.ProductDetails) arrayList.get(0);
            try {
                ArrayList arrayList2 = new ArrayList();
                params.ProductDetailsParamsBuilder productDetailsParamsBuilder = new params.ProductDetailsParamsBuilder(16);
                productDetailsParamsBuilder.productDetails = productDetails;
                // The offer token is copied only when offer details exist and carry a non-null
                // token. A product with non-null subscriptionOfferDetails but no token throws, the
                // catch takes it, and no flow starts.
                if (productDetails.getOfferDetails() != null) {
                    String str = productDetails.getOfferDetails().offerToken;
                    if (str != null) {
                        productDetailsParamsBuilder.offerToken = str;
                    }
                }
                if (((billing.ProductDetails) productDetailsParamsBuilder.productDetails) == null) {
                    throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                }
                if (((billing.ProductDetails) productDetailsParamsBuilder.productDetails).subscriptionOfferDetails != null) {
                    if (((String) productDetailsParamsBuilder.offerToken) == null) {
                        throw new NullPointerException("offerToken is required for constructing ProductDetailsParams for subscriptions.");
                    }
                }
                arrayList2.add(new billing.ProductDetailsParams(productDetailsParamsBuilder));
                flow.ProductQueryBuilder productQueryBuilder = new flow.ProductQueryBuilder(27, false);
                e0_2 flowOptions = new e0_2(5);
                flowOptions.u = true;
                productQueryBuilder.options = flowOptions;
                // The single params entry is copied into a new list that the built flow params
                // carry.
                productQueryBuilder.productDetailsList = new ArrayList(arrayList2);
                billing.BillingFlowParams flowParams = productQueryBuilder.build();
                // Any exception from building the params or launching the flow ends in the catch
                // below.
                activity.billingClient.launchBillingFlow(activity, flowParams);
            } catch (Exception e) {
                Rt.q(e, e);
            }
        } else if (!activity.isFinishing()) {
            activity.runOnUiThread(new tasks.DialogRunnable(activity, false, 3));
        }
    }

    @Override
    public void onResult(Object obj) {
        MainActivity activity = this.activity;
        switch (mode) {
            // Mode 3 reads a map from permission name to granted flag. The first FALSE entry ends
            // the scan: either the rationale is shown, or a dialog offers Settings or Exit through
            // MainDialogListener mode 1. A null value is not FALSE, so it counts as granted, and
            // onPermissionsGranted runs only when no entry is FALSE.
            case 3:
                Map map = (Map) obj;
                Iterator it = map.keySet().iterator();
                while (it.hasNext()) {
                    String str = (String) it.next();
                    Boolean bool = Boolean.FALSE;
                    if (bool.equals(map.get(str))) {
                        if (compat.ContextHelper.shouldShowRationale(activity, str)) {
                            activity.showPermissionRationale();
                            return;
                        } else {
                            MainDialogListener mainDialogListener = new MainDialogListener(activity, 1);
                            // A finishing activity gets no dialog, and onPermissionsGranted is
                            // skipped as well.
                            if (activity.isFinishing()) {
                                return;
                            }
                            try {
                                dialogs.AlertDialogBuilder builder = new dialogs.AlertDialogBuilder(activity, R.style.DialogStyle);
                                builder.setTitle(R.string.permission_title);
                                builder.setMessage(R.string.permission_denied);
                                builder.setPositiveButton(R.string.settings, mainDialogListener);
                                builder.setNegativeButton(R.string.exit, mainDialogListener);
                                builder.create().show();
                                return;
                            } catch (Exception e) {
                                Rt.q(e, e);
                                return;
                            }
                        }
                    }
                }
                activity.onPermissionsGranted();
                return;
            // Modes 5 and 6 behave the same. RESULT_OK selects connection mode 2, and
            // anything else selects mode 1.
            case 5:
                results.PurchaseResult purchaseResult = (results.PurchaseResult) obj;
                if (purchaseResult.resultCode == Activity.RESULT_OK) {
                    activity.setConnectionMode(2);
                } else {
                    activity.setConnectionMode(1);
                }
                break;
            case 6:
                results.PurchaseResult purchaseResult2 = (results.PurchaseResult) obj;
                if (purchaseResult2.resultCode == Activity.RESULT_OK) {
                    activity.setConnectionMode(2);
                } else {
                    activity.setConnectionMode(1);
                }
                break;
            // Any other mode, including the mode-2 acknowledge callback, sets resultState to 1
            // whatever obj is.
            default:
                activity.resultState = 1;
                break;
        }
    }
}
