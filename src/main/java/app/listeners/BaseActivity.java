/*
 * Shared base for the app's activities. The constructor registers an appcompat saved-state
 * provider and a context-available listener; onResume reapplies night mode from preferences, hides
 * the status bar, keeps the screen on and runs a one-time measurement-system default. Helpers
 * cover short toasts, a network check, an anchored adaptive banner size and a toolbar title with
 * an up button.
 */
package app.listeners;

import support.ViewCompatHelper;
import support.WindowCompatHelper;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import ads.AdSizeConfig;
import screen.ScreenHelper;
import stateregistry.StateRegistry;

import appbase.CompatActivity;
import appbase.CompatContextListener;
import appbase.CompatStateProvider;
import appbase.DecorActionBar;
import appbase.NightModeDelegate;

import java.util.Locale;
import java.util.Objects;

import widgets.ToolbarWrapper;

public abstract class BaseActivity extends CompatActivity {

    public BaseActivity() {
        super();

        // Both are registered in the constructor, before any lifecycle callback runs, so they are
        // in place for the first onCreate.
        StateRegistry savedStateRegistry = stateController.registry;
        savedStateRegistry.registerProvider("androidx:appcompat", new CompatStateProvider(this));

        addContextAvailableListener(new CompatContextListener(this));
    }

    public static void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // Gravity is set only below API 30; from API 30 the toast keeps its default position.
        if (Build.VERSION.SDK_INT < 30) {
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        toast.show();
    }

    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager=
                (ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE);
        // From API 23 the active network's capabilities decide: no capabilities gives false, and
        // only Wi-Fi, cellular or Ethernet transports count, so a network with only another
        // transport reports unavailable. Older versions use NetworkInfo.isConnected.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities capabilities =
                    connectivityManager.getNetworkCapabilities(network);
            if (capabilities == null) {
                return false;
            }
            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
        } else {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isConnected();
            } else {
                return false;
            }
        }
    }

    public final AdSizeConfig computeAdSize() {
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        // From API 30 the window bounds width replaces the display width, so a resized or
        // split-screen window is measured at its own size.
        if (Build.VERSION.SDK_INT >= 30) {
            WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
            width = windowMetrics.getBounds().width();
        }
        final int widthDp = (int) (width / displayMetrics.density);
        AdSizeConfig adSize = AdSizeConfig.STANDARD;
        final int maxHeight = ScreenHelper.getScreenHeightDp(this);
        if (maxHeight == -1) {
            adSize = AdSizeConfig.INVALID;
        } else {
            // The cap is 15% of the screen height in dp, at most 90; a 640 dp tall screen gives
            // min(90, 96) = 90.
            final int maxHeightDp = Math.min(90, Math.round(maxHeight * 0.15f));
            int bestHeightDp;
            // Width bands choose a target height: above 655 dp scale 90 by width/728, 633 to 655
            // gives 81, above 526 scale 60 by width/468, 433 to 526 gives 68, otherwise scale 50
            // by width/320. A 360 dp width gives round(56.25) = 56.
            if (widthDp > 655) {
                bestHeightDp = Math.round(90 * (widthDp / 728f));
            } else if (widthDp > 632) {
                bestHeightDp = 81;
            } else if (widthDp > 526) {
                bestHeightDp = Math.round(60 * (widthDp / 468f));
            } else if (widthDp > 432) {
                bestHeightDp = 68;
            } else {
                bestHeightDp = Math.round(50 * (widthDp / 320f));
            }
            // The target is clamped to the cap and then raised to at least 50, so the example
            // above yields 360 x 56, and a cap below 50 still yields 50.
            int height = Math.max(Math.min(bestHeightDp, maxHeightDp), 50);
            adSize = new AdSizeConfig(widthDp, height);
        }
        adSize.anchoredAdaptive = true;
        return adSize;
    }

    public final void setToolbarTitle(@StringRes final int title) {
        DecorActionBar actionBar = getCompatActionBar();
        if (actionBar != null) {
            ToolbarWrapper decorToolbar = actionBar.decorToolbar;
            int options = decorToolbar.displayOptions;
            actionBar.homeAsUpSet = true;
            // Clearing and then OR-ing DISPLAY_HOME_AS_UP turns the up button on while keeping
            // every other display option.
            decorToolbar.setDisplayOptions(options & ~ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_HOME_AS_UP);
            String string = actionBar.context.getString(title);
            decorToolbar.titleSet = true;
            decorToolbar.title = string;
            // The title is always stored on the wrapper but pushed to the Toolbar only when
            // DISPLAY_SHOW_TITLE is set; the root view then also gets it as its pane title.
            if ((decorToolbar.displayOptions & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
                Toolbar toolbar = decorToolbar.toolbar;
                toolbar.setTitle(string);
                if (decorToolbar.titleSet) {
                    ViewCompatHelper.setPaneTitle(toolbar.getRootView(), string);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final SharedPreferences preferences = this.getSharedPreferences(
                PreferenceManager.getDefaultSharedPreferencesName(this), Context.MODE_PRIVATE );
        // Only night_mode_new is read; any night_mode entry is deleted.
        if (preferences.contains("night_mode")) {
            preferences.edit().remove("night_mode").apply();
        }
        // A missing key falls back to "system"; any value other than night, day or system takes
        // the default branch and sets 3.
        switch (Objects.requireNonNull(preferences.getString("night_mode_new", "system"), "")) {
            default:
                NightModeDelegate.setDefaultNightMode(3);
                break;
            case "night":
                NightModeDelegate.setDefaultNightMode(2);
                break;
            case "day":
                NightModeDelegate.setDefaultNightMode(1);
                break;
            case "system":
                NightModeDelegate.setDefaultNightMode(-1);
                break;
        }
        // From API 30 the status bars are hidden through the insets controller; older versions use
        // FLAG_FULLSCREEN.
        if (Build.VERSION.SDK_INT >= 30) {
            WindowCompatHelper.prepareWindow(getWindow());
            WindowInsetsController windowInsetsController = getWindow().getInsetsController();
            if (windowInsetsController != null) {
                windowInsetsController.hide(WindowInsets.Type.statusBars());
                WindowCompatHelper.applyBarsBehavior(windowInsetsController);
            }
        } else {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Ml defaults to true and is cleared after the first pass, so the locale check runs once:
        // an English locale or es_US stores measure_system "1", and other locales leave it
        // unchanged.
        if (preferences.getBoolean("Ml", true)) {
            String language = Locale.getDefault().toString();
            if (language.startsWith("en") || language.equals("es_US")) {
                preferences.edit().putString("measure_system", String.valueOf(1)).apply();
            }
            preferences.edit().putBoolean("Ml", false).apply();
        }
    }
}
