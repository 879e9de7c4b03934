/*
 * Times an acceleration run from one live reading per list row: each redraw feeds the reading into
 * a stage machine that waits for a standstill, starts timing once the vehicle moves, and records
 * the elapsed seconds as each distance or speed mark is passed. getView picks one of four display
 * routines from the adapter-name prefix and the units. Two of them end stages on distance marks
 * through advanceStageFast and two on speed marks through advanceStage, and the DEMO prefixes feed
 * them demoSpeed instead of the reading. Stage, timing, distance and popup state are fields shared
 * by all routines, so each call resumes where the previous one stopped. When the last stage or the
 * 60 s limit is reached, the log gets a summary and saveLog writes it to a text file.
 */
package app.speedtest;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.listeners.BaseActivity;
import app.obd.ObdConnectionHolder;

import com.adimov.ecu.EcuDataPvLib;
import com.adimov.pvs.IndexedProcessVarLibLib;
import com.adimov.pvs.PvListLib;
import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.activity.MainActivity;
import com.google.android.material.button.MaterialButton;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Timer;

public final class SpeedTestAdapter extends ObdProtocolAdapter {
    /**
     * Static, so every constructor call overwrites it for all instances, and getView inflates
     * whichever id was set last.
     */
    public static int layoutId;
    public final Context context;
    public final String adapterName;
    public final transient LayoutInflater inflater;
    /**
     * -1 waits for a standstill behind the start popup, 0 waits for the first movement, 1 and up
     * are timed stages, then comes the finish stage: 5 for the distance routines and 6 for the
     * speed routines. Any other value falls to the default branch, which only calls resetRun.
     */
    public int stage = -1;
    /**
     * Slot i holds the elapsed seconds at which stage i+1 passed its mark. The distance routines
     * fill slots 0 to 3 and the speed routines fill 0 to 4.
     */
    public final double[] stageValues = new double[5];
    public long elapsedMs = 0L;
    public long deltaMs = 0L;
    /**
     * Sum of speed times time, in the speed's own unit per hour: kilometres for km/h readings and
     * miles for mph. Only the display and finishWithMeters multiply by 1000.
     */
    public double distanceM = 0.0;
    /**
     * Time and speed of the previous sample. Each interval's distance uses the speed at its start,
     * not the new reading.
     */
    public long lastTimeMs = 0L;
    public double lastSpeed = 0.0;
    public PopupWindow popup;
    /**
     * Guards popup creation, so a stage that is redrawn many times shows its popup only once.
     * showStartPopup and onSpeedZero clear it when they move the stage on.
     */
    public boolean popupShown = false;
    /**
     * getView compares this against Boolean.TRUE, so the initial Integer 0 counts as off and no
     * routine runs until a Boolean true is stored.
     */
    public final androidx.lifecycle.MutableLiveData kmhFlag = new androidx.lifecycle.MutableLiveData(0);
    /**
     * Also tested against Boolean.TRUE in getView. The initial Integer 0 never triggers the
     * setActivePids call there.
     */
    public final androidx.lifecycle.MutableLiveData resetFlag = new androidx.lifecycle.MutableLiveData(0);
    /**
     * Result text for the run. Stage lines are appended as marks are passed, the finish methods
     * prepend a label and add totals, and saveLog writes the whole buffer.
     */
    public StringBuilder log = new StringBuilder();
    /**
     * Read by the DEMO branches of getView in place of the live reading.
     */
    public int demoSpeed = 0;

    public SpeedTestAdapter(Context context, int layoutId, PvListLib pvList, String adapterName) {
        super(context, layoutId, pvList, adapterName);
        this.context = context;
        this.adapterName = adapterName;
        SpeedTestAdapter.layoutId = layoutId;
        // Kept as a field so getView can inflate rows without looking the service up on every
        // call.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns a set holding at most one variable: the one stored under the key "0D.0.0". If the
     * list has no such entry, the set is empty and the adapter gets nothing to show.
     */
    @Override
    public final Collection selectItems(PvListLib pvList) {
        HashSet r = new HashSet<>();
        IndexedProcessVarLibLib speed = pvList.get("0D.0.0");
        if (speed != null) {
            r.add(speed);
        }
        return r;
    }

    /**
     * Distance run for mph readings. distanceM is then in miles, so stages 1 to 4 end at 0.0625,
     * 0.125, 0.1875 and 0.25 of a mile. The stage-0 popups, per-stage log lines and the tt100 to
     * tt400 fields are shared with updateDisplayKmh.
     */
    public final void updateDisplay(double speed, View v) {
        try {
            switch (this.stage) {
                case -1:
                    showStartPopup(speed, v);
                    break;
                case 0:
                    onSpeedZero(speed, v);
                    break;
                case 1:
                    advanceStageFast(0.0625d, speed);
                    // The slot is non-zero once advanceStageFast has written it, which is the same
                    // call that moved stage on. Without that write, nothing is logged and the
                    // field keeps its old text.
                    if (this.stageValues[0] > 0.0d) {
                        this.log.append("\n");
                        this.log.append(this.context.getString(R.string.TXT0_mph)).append(" = ").append(this.stageValues[0]).append(" ").append(this.context.getString(R.string.TXT6)).append("\n");
                        ((TextView) v.findViewById(R.id.tt100)).setText(String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(this.stageValues[0])}));
                        break;
                    }
                    break;
                case 2:
                    advanceStageFast(0.125d, speed);
                    if (this.stageValues[1] > 0.0d) {
                        this.log.append(this.context.getString(R.string.TXT1_mph)).append(" = ").append(this.stageValues[1]).append(" ").append(this.context.getString(R.string.TXT6)).append("\n");
                        ((TextView) v.findViewById(R.id.tt200)).setText(String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(this.stageValues[1])}));
                        break;
                    }
                    break;
                case 3:
                    advanceStageFast(0.1875d, speed);
                    if (this.stageValues[2] > 0.0d) {
                        this.log.append(this.context.getString(R.string.TXT2_mph)).append(" = ").append(this.stageValues[2]).append(" ").append(this.context.getString(R.string.TXT6)).append("\n");
                        ((TextView) v.findViewById(R.id.tt300)).setText(String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(this.stageValues[2])}));
                        break;
                    }
                    break;
                case 4:
                    advanceStageFast(0.25d, speed);
                    if (this.stageValues[3] > 0.0d) {
                        this.log.append(this.context.getString(R.string.TXT7_mph)).append(" = ").append(this.stageValues[3]).append(" ").append(this.context.getString(R.string.TXT6)).append("\n");
                        ((TextView) v.findViewById(R.id.tt400)).setText(String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(this.stageValues[3])}));
                        break;
                    }
                    break;
                // Reached on the call after advanceStageFast set stage 5, either at the last mark
                // or at the 60 s limit. With no break, control continues into default, which calls
                // resetRun again.
                case 5:
                    resetRun();
                    finishWithKm(this.context.getString(R.string.TXT8_mph));
                default:
                    resetRun();
                    break;
            }
        } catch (Exception ex) {
            // A failing step is dropped: fillInStackTrace only resets the exception's own trace.
            // The speed, distance and time fields below are still refreshed on this call.
            ex.fillInStackTrace();
        }
        TextView speedView = (TextView) v.findViewById(R.id.tvCurrentSpeed);
        Locale locale = Locale.US;
        Object[] speedArgs = {Double.valueOf(speed)};
        // Whole units only: a reading of 57.0 shows as "57". Distance is shown with three decimals
        // in miles here, and elapsed time in seconds with two decimals.
        speedView.setText(String.format(locale, "%.0f", speedArgs));
        ((TextView) v.findViewById(R.id.tvMps)).setText(String.format(Locale.US, "%.3f", new Object[]{Double.valueOf(this.distanceM)}));
        ((TextView) v.findViewById(R.id.tvSec)).setText(String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(((double) this.elapsedMs) * 0.001d)}));
    }

    /**
     * Closes a km/h run. Any popup is dismissed first, resultLabel becomes the first line of the
     * log, and then metres and seconds are appended. For example, distanceM 0.4021 and elapsedMs
     * 14230 give "402" and "14.23". saveLog then writes the file.
     */
    public final void finishWithMeters(String resultLabel) {
        try {
            if (this.popup != null && this.popup.isShowing()) {
                this.popup.dismiss();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // Inserting at index 0 puts the label ahead of the stage lines already collected during
        // the run.
        this.log.insert(0, resultLabel);
        StringBuilder sb = this.log;
        sb.append(this.context.getString(R.string.SpeedInMeters)).append(" = ").append(String.format(Locale.US, "%.0f", new Object[]{Double.valueOf(this.distanceM * 1000.0d)})).append("\n");
        this.log.append(this.context.getString(R.string.Sec)).append(" = ").append(((double) this.elapsedMs) * 0.001d);
        saveLog();
    }

    /**
     * Same as finishWithMeters, but the distance stays in the reading's own unit with three
     * decimals. For example, 0.2513 gives "0.251".
     */
    public final void finishWithKm(String resultLabel) {
        try {
            if (this.popup != null && this.popup.isShowing()) {
                this.popup.dismiss();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        this.log.insert(0, resultLabel);
        StringBuilder sb = this.log;
        sb.append(this.context.getString(R.string.SpeedInKM)).append(" = ").append(String.format(Locale.US, "%.3f", new Object[]{Double.valueOf(this.distanceM)})).append("\n");
        this.log.append(this.context.getString(R.string.Sec)).append(" = ").append(((double) this.elapsedMs) * 0.001d);
        saveLog();
    }

    /**
     * Only the popup, popupShown and stage are reset here. Timing, distance, stageValues and the
     * log keep their values.
     */
    public final void resetRun() {
        try {
            if (this.popup != null && this.popup.isShowing()) {
                this.popup.dismiss();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        this.popupShown = false;
        this.stage = -1;
    }

    /**
     * Reuses the ViewHolder stored as the row's tag, so rootPanel is looked up only when a row is
     * first inflated. Every display routine draws into that panel and anchors its popups to it.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        androidx.lifecycle.MutableLiveData reset = this.resetFlag;
        String adapterName = this.adapterName;
        if (convertView == null) {
            convertView = this.inflater.inflate(layoutId, parent, false);
            holder = new ViewHolder();
            holder.rootPanel = (LinearLayout) convertView.findViewById(R.id.speedRootPanel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null item leaves the row as inflated or recycled, with no stage update.
        EcuDataPvLib pvi = (EcuDataPvLib) getItem(position);
        if (pvi != null) {
            try {
                String units = pvi.getUnits();
                // On a pending reset with a known unit, the flag is cleared before setActivePids
                // runs, so a later redraw does not select the PID again even if that call throws.
                if (Boolean.TRUE.equals(reset.getValue()) && !units.isEmpty()) {
                    HashSet hashSet = new HashSet();
                    hashSet.add(pvi.getAsInt(0));
                    reset.setValue(Boolean.FALSE);
                    MainActivity.setActivePids(hashSet);
                }
                // Index 3 is read as the current reading, and intValue() drops any fraction before
                // it reaches a routine. For example, a reading of 57.8 is passed as 57.0.
                Number value = (Number) pvi.get(3);
                // Prefix 400 with km/h selects the distance run and prefix 100 the speed run. Each
                // branch also requires kmhFlag to be TRUE, so with the flag off or other units no
                // routine runs on this redraw.
                if (adapterName.startsWith("mSpeedAdapter400") && Boolean.TRUE.equals(this.kmhFlag.getValue()) && units.equals("km/h")) {
                    updateDisplayKmh((double) value.intValue(), holder.rootPanel);
                } else if (adapterName.startsWith("mSpeedAdapter100") && Boolean.TRUE.equals(this.kmhFlag.getValue()) && units.equals("km/h")) {
                    updateDisplayKmh100((double) value.intValue(), holder.rootPanel);
                } else {
                    // Each redraw that reaches a DEMO branch calls scheduleDemo with that branch's
                    // maximum, then passes demoSpeed to the same routine as the matching live
                    // branch.
                    if (adapterName.startsWith("DEMO400") && Boolean.TRUE.equals(this.kmhFlag.getValue()) && units.equals("km/h")) {
                        scheduleDemo(249);
                        updateDisplayKmh((double) this.demoSpeed, holder.rootPanel);
                    } else if (adapterName.startsWith("DEMO100") && Boolean.TRUE.equals(this.kmhFlag.getValue()) && units.equals("km/h")) {
                        scheduleDemo(100);
                        updateDisplayKmh100((double) this.demoSpeed, holder.rootPanel);
                    } else if (adapterName.startsWith("mSpeedAdapter400") && Boolean.TRUE.equals(this.kmhFlag.getValue()) && units.equals("mph")) {
                        updateDisplay((double) value.intValue(), holder.rootPanel);
                    } else if (adapterName.startsWith("mSpeedAdapter100") && Boolean.TRUE.equals(this.kmhFlag.getValue()) && units.equals("mph")) {
                        updateDisplayMph((double) value.intValue(), holder.rootPanel);
                    } else if (adapterName.startsWith("DEMO400") && Boolean.TRUE.equals(this.kmhFlag.getValue()) && units.equals("mph")) {
                        scheduleDemo(158);
                        updateDisplay((double) this.demoSpeed, holder.rootPanel);
                    } else if (adapterName.startsWith("DEMO100") && Boolean.TRUE.equals(this.kmhFlag.getValue()) && units.equals("mph")) {
                        scheduleDemo(90);
                        updateDisplayMph((double) this.demoSpeed, holder.rootPanel);
                    }
                }
            } catch (Exception e) {
                // Errors from a malformed item, such as a non-Number value or a null units string,
                // are dropped, and the row is returned unchanged.
                e.fillInStackTrace();
            }
        }
        return convertView;
    }

    /**
     * Creates a new Timer on every call. Its first run is after 4 s and then every 5 s, and the
     * task receives this adapter, the maximum speed and the timer itself.
     */
    public final void scheduleDemo(int maxSpeed) {
        Timer timer = new Timer();
        timer.schedule(new DemoSpeedTask(this, maxSpeed, timer), 4000L, 5000L);
    }

    /**
     * Synchronized, so two finishes cannot write and toggle updatesEnabled at the same time on one
     * adapter.
     */
    public final synchronized void saveLog() {
        File f = new File(new File(this.context.getFilesDir(), "TorOBD/obd").getAbsolutePath());
        // The file name is the current time formatted by FILE_NAME_FORMAT, then "_", the adapter
        // name and ".txt", in a TorOBD/obd folder under the app's private files directory.
        String path = f.getAbsolutePath() + File.separator + ObdConnectionHolder.FILE_NAME_FORMAT.format(Long.valueOf(System.currentTimeMillis())) + "_" + this.adapterName + ".txt";
        // The mkdirs result is not checked. If the folder cannot be made, FileWriter throws and
        // the catch below shows the exception text as a toast.
        new File(f.getAbsolutePath()).mkdirs();
        File file = new File(path);
        // Cleared for the duration of the write and set back at the end of the method, on success
        // or after a caught failure.
        ObdProtocolAdapter.updatesEnabled = false;
        try {
            // try-with-resources closes and flushes the writer before the toast and the media scan
            // run, so the scanned file is complete.
            try (BufferedWriter out = new BufferedWriter(new FileWriter(file))) {
                out.append((CharSequence) this.log);
            }
            BaseActivity.showToast(this.context, this.context.getString(R.string.resFileSavedTo));
            // Asks the platform media scanner to index the new file so it can appear to other
            // apps.
            MediaScannerConnection.scanFile(this.context, new String[]{file.getAbsolutePath()}, null, new MediaScanListener(0));
            System.gc();
        } catch (Exception e) {
            BaseActivity.showToast(this.context, e.toString());
            e.fillInStackTrace();
        }
        ObdProtocolAdapter.updatesEnabled = true;
    }

    /**
     * Speed run for mph readings. Stages 1 to 5 end when the reading exceeds 5, 15, 30, 45 and 60,
     * and stage 6 finishes with finishWithKm. It uses the mtt fields and mTXT labels, which it
     * shares in layout with updateDisplayKmh100.
     */
    public final void updateDisplayMph(double speed, View v) {
        try {
            switch (this.stage) {
                case -1:
                    showStartPopup(speed, v);
                    break;
                case 0:
                    onSpeedZero(speed, v);
                    break;
                case 1:
                    advanceStage(5.0d, speed);
                    if (this.stageValues[0] > 0.0d) {
                        this.log.append("\n");
                        this.log.append(this.context.getString(R.string.mTXT0)).append(" = ").append(this.stageValues[0]).append(" ").append(this.context.getString(R.string.TXT6)).append("\n");
                        ((TextView) v.findViewById(R.id.mtt100)).setText(String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(this.stageValues[0])}));
                        break;
                    }
                    break;
                case 2:
                    advanceStage(15.0d, speed);
                    if (this.stageValues[1] > 0.0d) {
                        this.log.append(this.context.getString(R.string.mTXT1)).append(" = ").append(this.stageValues[1]).append(" ").append(this.context.getString(R.string.TXT6)).append("\n");
                        ((TextView) v.findViewById(R.id.mtt200)).setText(String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(this.stageValues[1])}));
                        break;
                    }
                    break;
                case 3:
                    advanceStage(30.0d, speed);
                    if (this.stageValues[2] > 0.0d) {
                        this.log.append(this.context.getString(R.string.mTXT2)).append(" = ").append(this.stageValues[2]).append(" ").append(this.context.getString(R.string.TXT6)).append("\n");
                        ((TextView) v.findViewById(R.id.mtt300)).setText(String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(this.stageValues[2])}));
                        break;
                    }
                    break;
                case 4:
                    advanceStage(45.0d, speed);
                    if (this.stageValues[3] > 0.0d) {
                        this.log.append(this.context.getString(R.string.mTXT7)).append(" = ").append(this.stageValues[3]).append(" ").append(this.context.getString(R.string.TXT6)).append("\n");
                        ((TextView) v.findViewById(R.id.mtt400)).setText(String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(this.stageValues[3])}));
                        break;
                    }
                    break;
                case 5:
                    advanceStage(60.0d, speed);
                    if (this.stageValues[4] > 0.0d) {
                        this.log.append(this.context.getString(R.string.mTXT3)).append(" = ").append(this.stageValues[4]).append(" ").append(this.context.getString(R.string.TXT6)).append("\n");
                        ((TextView) v.findViewById(R.id.mtt60)).setText(String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(this.stageValues[4])}));
                        break;
                    }
                    break;
                // Reached after stage 5 passed 60 or after the 60 s limit in advanceStage. Unlike
                // case 5 in updateDisplay, this case ends with a break.
                case 6:
                    resetRun();
                    finishWithKm(this.context.getString(R.string.mTXT4));
                    break;
                default:
                    resetRun();
                    break;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        TextView speedView = (TextView) v.findViewById(R.id.tvCurrentSpeed);
        Locale locale = Locale.US;
        Object[] speedArgs = {Double.valueOf(speed)};
        speedView.setText(String.format(locale, "%.0f", speedArgs));
        ((TextView) v.findViewById(R.id.tvMps)).setText(String.format(Locale.US, "%.3f", new Object[]{Double.valueOf(this.distanceM)}));
        ((TextView) v.findViewById(R.id.tvSec)).setText(String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(((double) this.elapsedMs) * 0.001d)}));
    }

    // Accumulates time and distance; moves to the next stage once the speed passes the threshold.
    public final void advanceStage(double speedThreshold, double speed) {
        // The 60000 ms check comes before the update, so the last interval can end past 60 s. For
        // example, 59900 plus a 400 ms gap gives 60300.
        if (this.elapsedMs < 60000L) {
            // Requires lastTimeMs from onSpeedZero. With the initial 0, the first gap would be the
            // whole epoch time, and the run would hit the limit on its next call.
            this.deltaMs = System.currentTimeMillis() - this.lastTimeMs;
            this.lastTimeMs = System.currentTimeMillis();
            this.elapsedMs += this.deltaMs;
            // Speed per hour times milliseconds over 3,600,000. For example, 36 km/h for 500 ms
            // adds 0.005 km, which is 5 m.
            this.distanceM += (this.lastSpeed * ((double) this.deltaMs)) / 3600000.0d;
            this.lastSpeed = speed;
            if (speed > speedThreshold) {
                // Records seconds at the crossing. For example, a reading of 21 against a mark of
                // 20 at elapsedMs 2350 stores 2.35 in slot stage-1 and moves to the next stage.
                this.stageValues[this.stage - 1] = ((double) this.elapsedMs) * 0.001d;
                this.stage++;
                return;
            }
            return;
        }
        // Once the limit is reached, no time or distance is added. Stage 6 is the finish case of
        // both speed routines.
        this.stage = 6;
    }

    /**
     * Distance run for km/h readings. distanceM is then in kilometres, so stages 1 to 4 end after
     * 100, 200, 300 and 400 m, and the run finishes with finishWithMeters.
     */
    public final void updateDisplayKmh(double speed, View v) {
        try {
            switch (this.stage) {
                case -1:
                    showStartPopup(speed, v);
                    break;
                case 0:
                    onSpeedZero(speed, v);
                    break;
                case 1:
                    advanceStageFast(0.1d, speed);
                    if (this.stageValues[0] > 0.0d) {
                        this.log.append("\n");
                        this.log.append(this.context.getString(R.string.TXT0)).append(" = ").append(this.stageValues[0]).append(" ").append(this.context.getString(R.string.TXT6)).append("\n");
                        ((TextView) v.findViewById(R.id.tt100)).setText(String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(this.stageValues[0])}));
                        break;
                    }
                    break;
                case 2:
                    advanceStageFast(0.2d, speed);
                    if (this.stageValues[1] > 0.0d) {
                        this.log.append(this.context.getString(R.string.TXT1)).append(" = ").append(this.stageValues[1]).append(" ").append(this.context.getString(R.string.TXT6)).append("\n");
                        ((TextView) v.findViewById(R.id.tt200)).setText(String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(this.stageValues[1])}));
                        break;
                    }
                    break;
                case 3:
                    advanceStageFast(0.3d, speed);
                    if (this.stageValues[2] > 0.0d) {
                        this.log.append(this.context.getString(R.string.TXT2)).append(" = ").append(this.stageValues[2]).append(" ").append(this.context.getString(R.string.TXT6)).append("\n");
                        ((TextView) v.findViewById(R.id.tt300)).setText(String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(this.stageValues[2])}));
                        break;
                    }
                    break;
                case 4:
                    advanceStageFast(0.4d, speed);
                    if (this.stageValues[3] > 0.0d) {
                        this.log.append(this.context.getString(R.string.TXT7)).append(" = ").append(this.stageValues[3]).append(" ").append(this.context.getString(R.string.TXT6)).append("\n");
                        ((TextView) v.findViewById(R.id.tt400)).setText(String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(this.stageValues[3])}));
                        break;
                    }
                    break;
                // As in updateDisplay, no break follows, so default calls resetRun a second time.
                case 5:
                    resetRun();
                    finishWithMeters(this.context.getString(R.string.TXT8));
                default:
                    resetRun();
                    break;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        // Kept in its own try block, so the readouts are refreshed even if a finish step threw.
        // The distance is shown in whole metres.
        try {
            TextView speedView = (TextView) v.findViewById(R.id.tvCurrentSpeed);
            Locale locale = Locale.US;
            Object[] speedArgs = {Double.valueOf(speed)};
            speedView.setText(String.format(locale, "%.0f", speedArgs));
            ((TextView) v.findViewById(R.id.tvMps)).setText(String.format(Locale.US, "%.0f", new Object[]{Double.valueOf(this.distanceM * 1000.0d)}));
            ((TextView) v.findViewById(R.id.tvSec)).setText(String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(((double) this.elapsedMs) * 0.001d)}));
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    // Accumulates time and distance; moves to the next stage once the distance passes the threshold.
    public final void advanceStageFast(double speedThreshold, double speed) {
        // Timing and distance accounting match advanceStage. Only the stage test differs.
        if (this.elapsedMs < 60000L) {
            this.deltaMs = System.currentTimeMillis() - this.lastTimeMs;
            this.lastTimeMs = System.currentTimeMillis();
            this.elapsedMs += this.deltaMs;
            this.distanceM += (this.lastSpeed * ((double) this.deltaMs)) / 3600000.0d;
            this.lastSpeed = speed;
            // The mark is compared with the accumulated distance, not the reading. With km/h
            // readings, 0.1 is 100 m.
            if (this.distanceM > speedThreshold) {
                this.stageValues[this.stage - 1] = ((double) this.elapsedMs) * 0.001d;
                this.stage++;
                return;
            }
            return;
        }
        // Stage 5 is the finish case of updateDisplay and updateDisplayKmh.
        this.stage = 5;
    }

    /**
     * Stage -1 step. While the vehicle moves, the start popup is shown once. The first reading of
     * exactly 0 dismisses it, clears popupShown so onSpeedZero can show its own popup, and moves
     * to stage 0.
     */
    public final void showStartPopup(double speed, View v) {
        if (speed == 0.0d) {
            try {
                if (this.popup != null && this.popup.isShowing()) {
                    this.popup.dismiss();
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            this.popupShown = false;
            this.stage++;
        } else if (!this.popupShown) {
            this.popup = createPopup(v, this.context.getString(R.string.messageTextForStartTest), false);
            this.popupShown = true;
        }
    }

    /**
     * Builds a full-screen focusable popup: -1 is MATCH_PARENT for both sizes and 17 is
     * Gravity.CENTER. Result popups relabel the OK button, use click mode 0 and add a dismiss
     * listener that receives the anchor view. Other popups only set click mode 1.
     */
    public final PopupWindow createPopup(View v, String message, boolean isResultPopup) {
        View popupView = View.inflate(this.context, R.layout.speedometer_popup, null);
        PopupWindow popupWindow = new PopupWindow(popupView, -1, -1, true);
        popupWindow.showAtLocation(v, 17, 0, 0);
        if (isResultPopup) {
            MaterialButton button = (MaterialButton) popupView.findViewById(R.id.okButton);
            button.setText(R.string.buttonGet);
            button.setOnClickListener(new PopupClickListener(this, popupWindow, 0));
            popupWindow.setOnDismissListener(new PopupDismissListener(this, v, popupWindow));
        } else {
            popupView.findViewById(R.id.okButton).setOnClickListener(new PopupClickListener(this, popupWindow, 1));
        }
        ((TextView) popupView.findViewById(R.id.popup_message)).setText(message);
        return popupWindow;
    }

    /**
     * Speed run for km/h readings. Stages 1 to 5 end above 20, 40, 60, 80 and 100, and stage 6
     * finishes with finishWithMeters.
     */
    public final void updateDisplayKmh100(double speed, View v) {
        try {
            switch (this.stage) {
                case -1:
                    showStartPopup(speed, v);
                    break;
                case 0:
                    onSpeedZero(speed, v);
                    break;
                case 1:
                    advanceStage(20.0d, speed);
                    if (this.stageValues[0] > 0.0d) {
                        this.log.append("\n");
                        this.log.append(this.context.getString(R.string.mmTXT0)).append(" = ").append(this.stageValues[0]).append(" ").append(this.context.getString(R.string.TXT6)).append("\n");
                        ((TextView) v.findViewById(R.id.mtt100)).setText(String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(this.stageValues[0])}));
                        break;
                    }
                    break;
                case 2:
                    advanceStage(40.0d, speed);
                    if (this.stageValues[1] > 0.0d) {
                        this.log.append(this.context.getString(R.string.mmTXT1)).append(" = ").append(this.stageValues[1]).append(" ").append(this.context.getString(R.string.TXT6)).append("\n");
                        ((TextView) v.findViewById(R.id.mtt200)).setText(String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(this.stageValues[1])}));
                        break;
                    }
                    break;
                case 3:
                    advanceStage(60.0d, speed);
                    if (this.stageValues[2] > 0.0d) {
                        this.log.append(this.context.getString(R.string.mmTXT2)).append(" = ").append(this.stageValues[2]).append(" ").append(this.context.getString(R.string.TXT6)).append("\n");
                        ((TextView) v.findViewById(R.id.mtt300)).setText(String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(this.stageValues[2])}));
                        break;
                    }
                    break;
                case 4:
                    advanceStage(80.0d, speed);
                    if (this.stageValues[3] > 0.0d) {
                        this.log.append(this.context.getString(R.string.mmTXT7)).append(" = ").append(this.stageValues[3]).append(" ").append(this.context.getString(R.string.TXT6)).append("\n");
                        ((TextView) v.findViewById(R.id.mtt400)).setText(String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(this.stageValues[3])}));
                        break;
                    }
                    break;
                case 5:
                    advanceStage(100.0d, speed);
                    if (this.stageValues[4] > 0.0d) {
                        this.log.append(this.context.getString(R.string.mmTXT3)).append(" = ").append(this.stageValues[4]).append(" ").append(this.context.getString(R.string.TXT6)).append("\n");
                        ((TextView) v.findViewById(R.id.mtt60)).setText(String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(this.stageValues[4])}));
                        break;
                    }
                    break;
                // Reached after the 100 mark or after the 60 s limit in advanceStage.
                case 6:
                    resetRun();
                    finishWithMeters(this.context.getString(R.string.mmTXT4));
                    break;
                default:
                    resetRun();
                    break;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        // Distance is shown in whole metres, as in updateDisplayKmh.
        try {
            TextView speedView = (TextView) v.findViewById(R.id.tvCurrentSpeed);
            Locale locale = Locale.US;
            Object[] speedArgs = {Double.valueOf(speed)};
            speedView.setText(String.format(locale, "%.0f", speedArgs));
            ((TextView) v.findViewById(R.id.tvMps)).setText(String.format(Locale.US, "%.0f", new Object[]{Double.valueOf(this.distanceM * 1000.0d)}));
            ((TextView) v.findViewById(R.id.tvSec)).setText(String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(((double) this.elapsedMs) * 0.001d)}));
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Stage 0 step. While the reading is 0 it keeps the clock armed and shows one popup. The first
     * non-zero reading dismisses that popup and moves to stage 1 without timing this sample, so
     * the first timed interval ends at the next redraw.
     */
    public final void onSpeedZero(double speed, View v) {
        if (speed == 0.0d) {
            // Refreshed on each zero reading, so timing starts from the last moment the vehicle
            // was seen stopped.
            this.lastTimeMs = System.currentTimeMillis();
            if (!this.popupShown) {
                this.popupShown = true;
                this.popup = createPopup(v, this.context.getString(R.string.messageTextStartStage), true);
                return;
            }
            return;
        }
        // Cleared so that a later popup, such as the start popup after resetRun, can be shown
        // again.
        this.popupShown = false;
        try {
            if (this.popup != null) {
                this.popup.dismiss();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // Moves to stage 1, where the routines begin adding time and distance.
        this.stage++;
    }
}
