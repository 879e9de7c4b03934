package app.speedtest;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Button of a speed-test popup. Mode 0 is the ready popup shown while standing (its dismiss
 * listener clears the last run), mode 1 the popup asking to stop the car; both close the popup.
 */
public final class PopupClickListener implements View.OnClickListener {
    public final SpeedTestAdapter adapter;
    public final PopupWindow popup;
    public final int mode;

    public PopupClickListener(SpeedTestAdapter adapter, PopupWindow popup, int mode) {
        this.adapter = adapter;
        this.popup = popup;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
