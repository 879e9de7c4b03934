package app.speedtest;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvavio.main.torobid.R;

/**
 * Dismissal of the ready popup: clears the previous run's times, distance, log and checkpoint
 * texts. lastTimeMs stays, so timing counts from the last standstill reading.
 */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final SpeedTestAdapter adapter;
    public final View row;
    public final PopupWindow popup;

    public PopupDismissListener(SpeedTestAdapter adapter, View row, PopupWindow popup) {
        this.adapter = adapter;
        this.row = row;
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        adapter.elapsedMs = 0L;
        adapter.deltaMs = 0L;
        adapter.distanceM = 0.0;
        adapter.lastSpeed = 0.0;
        java.util.Arrays.fill(adapter.stageValues, 0.0);
        adapter.log = new StringBuilder();
        for (int id : new int[]{R.id.tt100, R.id.tt200, R.id.tt300, R.id.tt400,
                R.id.mtt100, R.id.mtt200, R.id.mtt300, R.id.mtt400, R.id.mtt60}) {
            View v = row.findViewById(id);
            if (v instanceof TextView) ((TextView) v).setText("0.00");
        }
    }
}
