/*
 * Shows a full-screen grid of gauges, one for each adapter position given in the POSITIONS extra
 * whose item is an EcuDataPvLib. pvs and gauges are filled together, so index i of each refers to
 * the same PID. A main-thread Handler runs run() every REFRESH_MS, copying each PID's value at
 * index 3 into its gauge until onDestroy removes the callback. setArcImage and setGaugeStyle
 * change an arc gauge in place and save the choice to preferences under the PID's mnemonic.
 */
package com.ralvavio.main.torobid.activity;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.adimov.ecu.EcuDataPvLib;
import com.adimov.ecu.prot.obd.ObdProLib;
import com.github.anastr.speedviewlib.AwesomeSpeedometer;
import com.github.anastr.speedviewlib.DeluxeSpeedView;
import com.github.anastr.speedviewlib.Gauge;
import com.github.anastr.speedviewlib.PointerSpeedometer;
import com.github.anastr.speedviewlib.SpeedView;
import com.github.anastr.speedviewlib.TubeSpeedometer;
import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.progress.ArcProgress;

import app.listeners.BaseActivity;
import app.listeners.ListItemClickHandler;
import app.listeners.SystemUiVisibilityListener;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Full-screen dashboard: one gauge per PID of the "POSITIONS" extra (indexes into the static
 * adapter the board was opened from), of the kind the speed_select setting names ("6" the arc
 * gauge, "1" to "5" the gauges tagged so in ThemeActivity's layout), refreshed as values arrive.
 */
public class BoardActivity extends BaseActivity implements Runnable {

    /** Refresh period of the gauges. */
    private static final long REFRESH_MS = 250;

    /** The list the board was opened from. */
    public static ListAdapter adapter;

    /** The speed_select setting. */
    public String boardType;
    /** The board's gauges; its items are the PIDs' EcuDataPvLib entries. */
    public BaseAdapter gaugeAdapter;
    /**
     * Parallel to gauges: each pv is added together with its gauge, so both lists always have the
     * same size and order.
     */
    public final ArrayList<EcuDataPvLib> pvs = new ArrayList<>();
    public final ArrayList<View> gauges = new ArrayList<>();
    /**
     * Bound to the main looper, so run() updates the gauge views on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board);
        preferences = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), 0);
        boardType = preferences.getString("speed_select", "6");

        int[] positions = getIntent().getIntArrayExtra("POSITIONS");
        // Without positions or a source adapter there is nothing to show. The return keeps the
        // finishing activity from building a board.
        if (positions == null || adapter == null) {
            finish();
            return;
        }
        // The set removes repeated PIDs and keeps them in order, but the gauge list does not.
        // Positions {3, 3} give two gauges and a single PID in the set.
        TreeSet<Integer> pids = new TreeSet<>();
        for (int pos : positions) {
            Object item = adapter.getItem(pos);
            if (item instanceof EcuDataPvLib) {
                EcuDataPvLib pv = (EcuDataPvLib) item;
                pvs.add(pv);
                pids.add(pv.getAsInt(0));
                gauges.add(newGauge(pv));
            }
        }
        MainActivity.setActivePids(pids);

        // A single gauge fills one column, and two or more use two columns. With three gauges on a
        // 1080x1920 screen, cell = min(1080 / 2, 1920) = 540.
        final int columns = gauges.size() > 1 ? 2 : 1;
        final int cell = Math.min(getResources().getDisplayMetrics().widthPixels / columns,
                getResources().getDisplayMetrics().heightPixels);
        // Each position returns its own prebuilt gauge view and ignores convertView, so a gauge
        // keeps its state while it scrolls.
        gaugeAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return gauges.size();
            }

            @Override
            public Object getItem(int position) {
                return pvs.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View gauge = gauges.get(position);
                // Every cell gets the same height, and its width is the column width.
                gauge.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell));
                return gauge;
            }
        };
        GridView grid = findViewById(R.id.board_grid);
        grid.setNumColumns(columns);
        grid.setAdapter(gaugeAdapter);
        grid.setOnItemClickListener(new ListItemClickHandler(this));

        // Immersive full screen, restored whenever the system bars come back
        View decor = getWindow().getDecorView();
        decor.setSystemUiVisibility(5894);
        decor.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(decor));
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.hide();
        }
        // Starts the refresh loop, which then reschedules itself from run().
        handler.post(this);
    }

    /** A gauge of the board's kind over the PID's MIN..MAX. */
    public final View newGauge(EcuDataPvLib pv) {
        // Each limit is read from its main key, then from the _OLD key, then from the default: 0
        // for the minimum and 100 for the maximum.
        float min = limit(pv, "MIN", "MIN_OLD", 0), max = limit(pv, "MAX", "MAX_OLD", 100);
        Gauge gauge;
        // "1" to "5" choose a library gauge. Any other value, including the default "6", builds an
        // ArcProgress.
        switch (boardType) {
            case "1": gauge = new DeluxeSpeedView(this, null); break;
            case "2": gauge = new SpeedView(this, null); break;
            case "3": gauge = new AwesomeSpeedometer(this, null); break;
            case "4": gauge = new TubeSpeedometer(this, null); break;
            case "5": gauge = new PointerSpeedometer(this, null); break;
            default:
                ArcProgress arc = new ArcProgress(this);
                arc.setMin(min);
                arc.setMax(max);
                // A warning threshold with neither key set falls back to the gauge's own minimum
                // or maximum.
                arc.setWarn1(limit(pv, "FID_WARN1", "MIN_OLD", min));
                arc.setWarn2(limit(pv, "FID_WARN2", "MAX_OLD", max));
                // number() gives 0 for a key that is missing, so decimals show only when
                // FID_DECIMAL is exactly 1. Style and image are 0 when unset.
                arc.setShowDecimal(number(pv, "FID_DECIMAL") == 1);
                arc.setSuffixText(pv.getUnits());
                arc.setBottomText(String.valueOf(pv.get(2)));
                arc.setGaugeStyle(number(pv, "FID_ARC_STYLE"));
                arc.setArcImage(number(pv, "FID_ARC_IMAGE"));
                return arc;
        }
        // Library gauges get only the range and the units. The warning, decimal, style and image
        // settings apply to the arc gauge alone.
        gauge.setMinMaxSpeed(min, max);
        gauge.setUnit(pv.getUnits());
        return gauge;
    }

    /**
     * A value that is not a Number, whether null or text, counts as missing and moves on to the
     * next fallback.
     */
    private static float limit(EcuDataPvLib pv, String key, String fallback, float def) {
        Object v = pv.get(key);
        if (!(v instanceof Number)) v = pv.get(fallback);
        return v instanceof Number ? ((Number) v).floatValue() : def;
    }

    private static int number(EcuDataPvLib pv, String key) {
        Object v = pv.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    /** Shows each PID's current value, then runs again after REFRESH_MS. */
    @Override
    public void run() {
        for (int i = 0; i < gauges.size(); i++) {
            Object value = pvs.get(i).get(3);
            // A value that is not numeric is skipped, so the gauge keeps its last reading.
            if (value instanceof Number) {
                float v = ((Number) value).floatValue();
                View gauge = gauges.get(i);
                if (gauge instanceof ArcProgress) ((ArcProgress) gauge).setProgress(v);
                else ((Gauge) gauge).setSpeedAt(v);
            }
        }
        // Reposts itself every time it runs, so the loop continues until onDestroy removes it.
        handler.postDelayed(this, REFRESH_MS);
    }

    /** Stores the PID's arc image (1 to 7) and shows it. */
    public final void setArcImage(EcuDataPvLib pv, int image) {
        store(pv, "FID_ARC_IMAGE", image);
        // pv must be one of this board's PIDs: indexOf returns -1 for any other, and
        // gauges.get(-1) throws.
        View gauge = gauges.get(pvs.indexOf(pv));
        if (gauge instanceof ArcProgress) ((ArcProgress) gauge).setArcImage(image);
    }

    /** Stores the PID's gauge style (1 to 7) and shows it. */
    public final void setGaugeStyle(EcuDataPvLib pv, int style) {
        store(pv, "FID_ARC_STYLE", style);
        View gauge = gauges.get(pvs.indexOf(pv));
        if (gauge instanceof ArcProgress) ((ArcProgress) gauge).setGaugeStyle(style);
    }

    /** Sets the field on the PID and saves it as "<MNEMONIC>/<key>", as the limits editor does. */
    private void store(EcuDataPvLib pv, String key, int value) {
        pv.put(key, value);
        // A PID with mnemonic "RPM" stores its image under "RPM/FID_ARC_IMAGE".
        preferences.edit().putInt(pv.get("MNEMONIC") + "/" + key, value).apply();
    }

    @Override
    public void onDestroy() {
        // Removing the pending run stops the refresh loop, so the handler no longer holds this
        // activity.
        handler.removeCallbacks(this);
        if (!pvs.isEmpty()) {
            // The reset is called only when the board actually showed PIDs.
            ObdProLib.resetFixedPid();
        }
        super.onDestroy();
    }
}
