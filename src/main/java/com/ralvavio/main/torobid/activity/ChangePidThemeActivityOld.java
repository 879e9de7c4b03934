/*
 * Edits the display settings of one ECU data item held in the static dataItem: its limits, two
 * warning thresholds, update period and decimal flag. onCreate finds the views and attaches
 * listener objects, each built with this activity and an integer code, and those listeners read
 * the public fields. onResume fills the bars and labels from entries in dataItem.pv, falling back
 * to physMin/physMax, so dataItem must be set before the screen resumes. The banner ad is paused,
 * resumed and destroyed along with the activity, and the AdManager attach and release calls
 * bracket its life.
 */
package com.ralvavio.main.torobid.activity;

import ads.AdManager;
import ads.BannerAdView;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.adimov.ecu.EcuDataItemLib;
import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.TorOBD;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;

import app.listeners.AdLayoutListener;
import app.listeners.BaseActivity;
import app.listeners.CheckChangeListener;
import app.listeners.PidLimitsClickListener;
import app.listeners.SeekBarChangeListener;

import listeners.DefaultClickListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class ChangePidThemeActivityOld extends BaseActivity {

    /**
     * Static and shared with the code that opens this screen; onResume dereferences it without a
     * null check, so it must be assigned before the activity starts.
     */
    public static EcuDataItemLib dataItem;

    public BannerAdView bannerAdView;

    public TextView titleLabel;
    public TextView unitLabel;

    public SeekBar minSeekBar;
    public SeekBar maxSeekBar;

    /**
     * Physical-unit limits, taken from the pv entries "MIN"/"MAX" or from physMin()/physMax() when
     * those entries are absent.
     */
    public Number minValue;
    public Number maxValue;

    public TextView minValueLabel;
    public TextView maxValueLabel;

    public SeekBar periodSeekBar;
    /**
     * Copied from dataItem.updatePeriod_ms in onResume, while the seek bar shows the same period
     * in whole seconds.
     */
    public long updatePeriodMs = 0;

    public TextView valueLabel;

    public MaterialCheckBox decimalCheckBox;
    /**
     * Set back to 0 in onResume only when the item has no "FID_DECIMAL" entry.
     */
    public int decimalCount = 0;

    public FrameLayout adContainer;

    public SeekBar warn1SeekBar;
    public SeekBar warn2SeekBar;
    public Number warn1Value;
    public Number warn2Value;
    public final AtomicBoolean adLoadStarted = new AtomicBoolean(false);

    @Override
    public final void onCreate(
            Bundle savedInstanceState
    ) {
        super.onCreate(savedInstanceState);

        // Paired with AdManager.release() in onDestroy.
        AdManager.attach(this);

        setContentView(R.layout.c_pid_change_theme);

        // Opens the default preferences file by its name, giving the same store as the app-wide
        // default preferences.
        final SharedPreferences sharedPreferences = getSharedPreferences(
                PreferenceManager.getDefaultSharedPreferencesName(this),
                Context.MODE_PRIVATE
        );

        setToolbarTitle(
                R.string.apk_name
        );

        adContainer = findViewById(
                R.id.bannerContainer
        );

        // With ads on, the container waits for a layout pass before the ad is placed; otherwise
        // GONE removes it from the layout so it takes no space.
        if(TorOBD.shouldShowAds(this)) {
            adContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                    new AdLayoutListener(
                            this,
                            1
                    )
            );
        } else {
            adContainer.setVisibility(View.GONE);
        }

        // Defaults to "6", and only "6" keeps the operation layout visible (see the check at the
        // end of onCreate).
        String speedSelect = sharedPreferences.getString(
                "speed_select",
                "6"
        );

        MaterialButton saveButton = findViewById(
                R.id.pid_change_theme_save
        );

        MaterialButton resetButton = findViewById(
                R.id.pid_change_theme_default
        );

        MaterialButton clearButton = findViewById(
                R.id.pid_change_theme_clear
        );

        saveButton.setOnClickListener(
                saveClickListener
        );

        // The reset button uses a DefaultClickListener, while the clear button below uses the
        // PidLimitsClickListener built with code 1.
        resetButton.setOnClickListener(
                new DefaultClickListener(
                        this,
                        5
                )
        );

        clearButton.setOnClickListener(
                resetClickListener
        );

        titleLabel = findViewById(
                R.id.pid_constant
        );

        unitLabel = findViewById(
                R.id.pid_unit
        );

        minSeekBar = findViewById(
                R.id.seekBarMin
        );

        maxSeekBar = findViewById(
                R.id.seekBarMax
        );

        warn1SeekBar = findViewById(
                R.id.seekBarWarn1
        );

        warn2SeekBar = findViewById(
                R.id.seekBarWarn2
        );

        decimalCheckBox = findViewById(
                R.id.drop_decimal_checkBox
        );

        // Min and max bars share one listener, unlike the period and warning bars, which each have
        // their own.
        minSeekBar.setOnSeekBarChangeListener(
                minMaxSeekListener
        );

        maxSeekBar.setOnSeekBarChangeListener(
                minMaxSeekListener
        );

        valueLabel = findViewById(
                R.id.pid_value
        );

        periodSeekBar = findViewById(
                R.id.seekBarUpdPeriod
        );

        periodSeekBar.setOnSeekBarChangeListener(
                periodSeekListener
        );

        warn1SeekBar.setOnSeekBarChangeListener(
                warn1SeekListener
        );

        warn2SeekBar.setOnSeekBarChangeListener(
                warn2SeekListener
        );

        minValueLabel = findViewById(
                R.id.valueMin
        );

        maxValueLabel = findViewById(
                R.id.valueMax
        );

        decimalCheckBox.setOnCheckedChangeListener(
                decimalChangeListener
        );

        // Any other speed setting hides the whole operation section.
        if(!speedSelect.equals("6")) {
            View operationLayout = findViewById(
                    R.id.op_layout
            );

            operationLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // bannerAdView stays null until an ad view is created, so each lifecycle call checks it
        // first.
        if(bannerAdView != null) {
            bannerAdView.resume();
        }

        TextView pidCommandLabel = findViewById(
                R.id.pid_command
        );

        // Entry 2 of pv is shown as the command, and entry 4 fills the header here and both unit
        // labels further down.
        pidCommandLabel.setText(
                (String) dataItem.pv.get(2)
        );

        TextView pidHeaderLabel = findViewById(
                R.id.pid_header
        );

        pidHeaderLabel.setText(
                (String) dataItem.pv.get(4)
        );

        long rawMinLong = dataItem.rawMin();
        long rawMaxLong = dataItem.rawMax();

        // SeekBar takes int bounds, so the long raw range is truncated; a value outside the int
        // range would wrap.
        int rawMin = (int) rawMinLong;
        int rawMax = (int) rawMaxLong;

        // SeekBar.setMin exists only from API 26; older releases keep the bars' default minimum of
        // 0.
        if(
                Build.VERSION.SDK_INT >= 26
        ) {
            minSeekBar.setMin(
                    rawMin
            );

            maxSeekBar.setMin(
                    rawMin
            );
        }

        minSeekBar.setMax(
                rawMax
        );

        maxSeekBar.setMax(
                rawMax
        );

        minValue = (Number) dataItem.pv.get(
                "MIN"
        );

        if(minValue == null) {
            minValue = dataItem.physMin();
        }

        // Progress is in raw units, so the physical limit is converted back through rawVal before
        // it is placed on the bar.
        minSeekBar.setProgress(
                (int) dataItem.rawVal(
                        minValue
                )
        );

        maxValue = (Number) dataItem.pv.get(
                "MAX"
        );

        if(maxValue == null) {
            maxValue = dataItem.physMax();
        }

        maxSeekBar.setProgress(
                (int) dataItem.rawVal(
                        maxValue
                )
        );

        long minPeriodMs = dataItem.updatePeriod_ms;

        this.updatePeriodMs = minPeriodMs;
        // Integer division drops the sub-second part, e.g. 2500 ms shows as 2.
        periodSeekBar.setProgress(
                (int) (minPeriodMs / 1000)
        );

        TextView minUnitLabel = findViewById(
                R.id.pid_min_unit
        );

        TextView maxUnitLabel = findViewById(
                R.id.pid_max_unit
        );

        String unit = (String) dataItem.pv.get(4);

        minUnitLabel.setText(
                unit
        );

        maxUnitLabel.setText(
                unit
        );

        TextView warn1Label = findViewById(
                R.id.warn1_value
        );

        TextView warn2Label = findViewById(
                R.id.warn2_value
        );

        if(
                Build.VERSION.SDK_INT >= 26
        ) {
            warn1SeekBar.setMin(
                    rawMin
            );

            warn2SeekBar.setMin(
                    rawMin
            );
        }

        warn1SeekBar.setMax(
                rawMax
        );

        warn2SeekBar.setMax(
                rawMax
        );

        warn1Value = (Number) dataItem.pv.get(
                "FID_WARN1"
        );

        if(warn1Value == null) {
            // Without saved thresholds, warning 1 starts at the physical minimum and warning 2 at
            // the physical maximum, the two ends of the range.
            warn1Value = dataItem.physMin();
        }

        warn2Value = (Number) dataItem.pv.get(
                "FID_WARN2"
        );

        if(warn2Value == null) {
            warn2Value = dataItem.physMax();
        }

        warn1SeekBar.setProgress(
                (int) dataItem.rawVal(
                        warn1Value
                )
        );

        warn2SeekBar.setProgress(
                (int) dataItem.rawVal(
                        warn2Value
                )
        );

        // The item's format string is applied to both warning labels below.
        String fmt = (String) dataItem.pv.get(
                "FMT"
        );

        // Saved thresholds are Integers, so they are formatted as doubles for FMT's "%f".
        warn1Label.setText(
                String.format(
                        fmt,
                        warn1Value.doubleValue()
                )
        );

        warn2Label.setText(
                String.format(
                        fmt,
                        warn2Value.doubleValue()
                )
        );

        Number dropDecimal = (Number) dataItem.pv.get(
                "FID_DECIMAL"
        );

        int drop = 0;

        if(dropDecimal == null) {
            decimalCount = 0;
        } else {
            drop = dropDecimal.intValue();
        }

        // The box is checked only when the stored value is exactly 1; a missing entry leaves it
        // unchecked.
        decimalCheckBox.setChecked(
                drop == 1
        );
    }

    @Override
    public final void onPause() {
        if(bannerAdView != null) {
            // The banner is paused before the superclass call, matching the resume order in
            // reverse.
            bannerAdView.pause();
        }

        super.onPause();
    }

    @Override
    public final void onDestroy() {
        if(bannerAdView != null) {
            bannerAdView.destroy();
        }

        AdManager.release();

        super.onDestroy();
    }

    /**
     * Listener fields are created when the activity is constructed, before onCreate attaches them;
     * each one receives this activity and its own integer code.
     */
    public final PidLimitsClickListener saveClickListener
            = new PidLimitsClickListener(
            this,
            0
    );

    public final PidLimitsClickListener resetClickListener
            = new PidLimitsClickListener(
            this,
            1
    );

    public final SeekBarChangeListener minMaxSeekListener
            = new SeekBarChangeListener(
            this,
            0
    );

    public final SeekBarChangeListener periodSeekListener
            = new SeekBarChangeListener(
            this,
            1
    );

    public final CheckChangeListener decimalChangeListener
            = new CheckChangeListener(
            this,
            0
    );

    public final SeekBarChangeListener warn1SeekListener
            = new SeekBarChangeListener(
            this,
            2
    );

    public final SeekBarChangeListener warn2SeekListener
            = new SeekBarChangeListener(
            this,
            3
    );

    @Override
    public final boolean onOptionsItemSelected(
            MenuItem item
    ) {
        int id = item.getItemId();

        // Home dispatches a back press and then finishes the activity, consuming the event.
        if(id == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();

            finish();

            return true;
        }

        return super.onOptionsItemSelected(
                item
        );
    }
}
