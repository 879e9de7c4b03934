package app.listeners;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;

import com.adimov.ecu.EcuDataPvLib;
import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.activity.BoardActivity;

import app.obd.DelayedItemSelectTimer;
import app.obd.ResetStateTimer;

import reporting.ErrorReporter;
import clickstate.ClickStateHelper;

/**
 * Turns item clicks on a BoardActivity list into single or double clicks using a click state and a
 * CountDownTimer. A click in one state starts DelayedItemSelectTimer with the click's arguments; a
 * click in the other cancels that timer, starts ResetStateTimer and handles the double click right
 * away.
 */
public final class ListItemClickHandler implements AdapterView.OnItemClickListener {

    public final BoardActivity activity;

    /**
     * Holds whichever timer is running; case 0 cancels it, so it must already be set when that
     * case is reached.
     */
    public CountDownTimer clickTimer;
    /**
     * Starts at 3; ClickStateHelper.indexOf maps it to the switch index, and any index other than
     * 0 or 2 ignores the click.
     */
    public int clickState;

    public ListItemClickHandler(BoardActivity activity) {
        this.activity = activity;
        this.clickState = 3;
    }

    @Override
    public void onItemClick(AdapterView adapter, View view, final int position, long l) {
        // A click while the delayed selection is pending is handled as a double click.
        switch (ClickStateHelper.indexOf(clickState)) {
            case 0:
                clickTimer.cancel();
                clickState = 2;
                clickTimer = new ResetStateTimer(this);
                clickTimer.start();
                try {
                    // On board type "6" the gauge style cycles 1 to 7: a missing style counts as 1
                    // and becomes 2, and 7 wraps to 1.
                    if (activity.boardType.equals("6")) {
                        EcuDataPvLib pidPv = (EcuDataPvLib) activity.gaugeAdapter.getItem(position);

                        Integer gaugeStyle = (Integer) pidPv.get("FID_ARC_STYLE");
                        if (gaugeStyle == null) {
                            gaugeStyle = 1;
                        }

                        if (gaugeStyle < 7) {
                            gaugeStyle += 1;
                        } else {
                            gaugeStyle = 1;
                        }
                        activity.setGaugeStyle(pidPv,gaugeStyle);
                    } else {
                        BaseActivity.showToast(activity, activity.getString(R.string.t_double_click));
                    }
                } catch (RuntimeException ex) {
                    ex.fillInStackTrace();
                    ErrorReporter.getInstance().report(ex);
                }
                break;
            case 2:
                clickState = 1;
                clickTimer = new DelayedItemSelectTimer(this, adapter, view, position, l);
                clickTimer.start();
                break;
            }
    }
}
