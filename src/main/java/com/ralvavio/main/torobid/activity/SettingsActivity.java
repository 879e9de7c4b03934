/*
 * Shows the app's preference screen in a framework PreferenceFragment that reads and writes the
 * same default preferences file MainActivity uses, with a banner below when ads are due. The
 * banner waits on AdLayoutListener mode 6, and adView follows the activity's pause, resume and
 * destroy.
 */
package com.ralvavio.main.torobid.activity;

import ads.BannerAdView;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.TorOBD;

import app.listeners.AdLayoutListener;
import app.listeners.BaseActivity;

import java.util.concurrent.atomic.AtomicBoolean;

/** The settings screen: res/xml/preferences.xml over the default preferences, and a banner. */
public class SettingsActivity extends BaseActivity {

    public BannerAdView adView;
    public FrameLayout adContainer;
    public final AtomicBoolean adLoadStarted = new AtomicBoolean(false);

    /** The preferences list; framework fragments need a public class with an empty constructor. */
    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Named explicitly, so the fragment writes the same file MainActivity opens by this
            // name.
            getPreferenceManager().setSharedPreferencesName(
                    PreferenceManager.getDefaultSharedPreferencesName(getActivity()));
            addPreferencesFromResource(R.xml.preferences);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setToolbarTitle(R.string.settings);
        adContainer = findViewById(R.id.settings_ad_container);
        if (TorOBD.shouldShowAds(this)) {
            // Loading waits for a layout pass of the container; with ads off the container is
            // simply hidden.
            adContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                    new AdLayoutListener(this, 6));
        } else {
            adContainer.setVisibility(View.GONE);
        }
        // A restored fragment comes back by itself.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, new SettingsFragment()).commit();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up runs the back dispatcher and then finishes, so the screen closes even if a back
            // callback consumes the press.
            getOnBackPressedDispatcher().onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        // adView is not set in this class; the null checks cover the time before any banner
        // exists.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public final void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
