package listeners;

import android.view.View;

import com.adimov.ecu.EcuDataItemLib;
import com.ralvavio.main.torobid.activity.ChangePidThemeActivityOld;
import com.ralvavio.main.torobid.activity.HelpActivity;

/**
 * Kind 5 puts the limits editor's bars and labels back to the PID's own values, without saving.
 * Kind 6 (and any other kind) sends HelpActivity's e-mail.
 */
public final class DefaultClickListener implements View.OnClickListener {

    public final Object owner;
    public final int kind;

    public DefaultClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind != 5) {
            ((HelpActivity) owner).sendEmail();
            return;
        }
        final ChangePidThemeActivityOld activity = (ChangePidThemeActivityOld) owner;
        final EcuDataItemLib item = ChangePidThemeActivityOld.dataItem;
        // The PID's own limits, as the clear button restores them.
        Number min = (Number) item.pv.get("MIN_OLD");
        if (min == null) min = item.physMin();
        Number max = (Number) item.pv.get("MAX_OLD");
        if (max == null) max = item.physMax();
        final String format = (String) item.pv.get("FMT");

        activity.minSeekBar.setProgress((int) item.rawVal(min));
        activity.maxSeekBar.setProgress((int) item.rawVal(max));
        activity.warn1SeekBar.setProgress((int) item.rawVal(min));
        activity.warn2SeekBar.setProgress((int) item.rawVal(max));
        activity.minValue = min;
        activity.maxValue = max;
        activity.warn1Value = min;
        activity.warn2Value = max;
        activity.titleLabel.setText(String.format(format, min));
        activity.unitLabel.setText(String.format(format, max));
        activity.minValueLabel.setText(String.format(format, min));
        activity.maxValueLabel.setText(String.format(format, max));

        // Period in whole seconds on the bar; the period listener sets updatePeriodMs from it.
        final long period = ((Number) item.pv.get("PERIOD_OLD")).longValue();
        activity.periodSeekBar.setProgress((int) (period / 1000));
        activity.updatePeriodMs = period;
        activity.valueLabel.setText(String.valueOf(period / 1000));
        activity.decimalCheckBox.setChecked(false);
        activity.decimalCount = 0;
    }
}
