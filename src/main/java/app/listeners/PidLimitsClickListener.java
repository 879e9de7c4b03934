/*
 * Button handler for the PID settings screen, working on the static
 * ChangePidThemeActivityOld.dataItem and on MainActivity.preferences. Mode 0 saves the edited
 * limits, period, warning levels and decimal count under keys built from the PID's MNEMONIC. If
 * that range is invalid, it instead puts the seek bars and labels back to the old limits. Any
 * other mode deletes the saved keys, restores the old limits and period, and closes with
 * RESULT_CANCELED.
 */
package app.listeners;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.activity.ChangePidThemeActivityOld;
import com.ralvavio.main.torobid.activity.MainActivity;

public final class PidLimitsClickListener implements View.OnClickListener
{
	public final ChangePidThemeActivityOld pidActivity;
	public final int mode;

	public PidLimitsClickListener(ChangePidThemeActivityOld activity, int in_mode)
	{
		super();
		mode = in_mode;
		pidActivity = activity;
	}

	/* OnClickListener implementation *******************************************/
	@Override public final void onClick(final View view)
	{
		final ChangePidThemeActivityOld activity = pidActivity;

		switch (mode)
		{
			default:
			{
				//reset the PID to its old limits and drop its saved settings
				final String rawPidName = (String) ChangePidThemeActivityOld.dataItem.pv.get("MNEMONIC");
				// MIN_OLD and MAX_OLD hold the limits from before any edit; when either is absent,
				// physMin or physMax supplies the item's physical range instead.
				Number oldMin = (Number) ChangePidThemeActivityOld.dataItem.pv.get("MIN_OLD");
				if (oldMin == null) oldMin = ChangePidThemeActivityOld.dataItem.physMin();
				Number oldMax = (Number) ChangePidThemeActivityOld.dataItem.pv.get("MAX_OLD");
				if (oldMax == null) oldMax = ChangePidThemeActivityOld.dataItem.physMax();
				final Number oldPeriod = (Number) ChangePidThemeActivityOld.dataItem.pv.get("PERIOD_OLD");

				final SharedPreferences.Editor dataEditor = MainActivity.preferences.edit();
				// Keys are the mnemonic plus a suffix, so a PID named RPM uses RPM/MIN, RPM/MAX
				// and so on; the limit, warning and decimal removals are each paired with dropping
				// the same entry from the pv map.
				dataEditor.remove(rawPidName.concat("/MIN"));
				ChangePidThemeActivityOld.dataItem.pv.remove("MIN");
				dataEditor.remove(rawPidName.concat("/MAX"));
				ChangePidThemeActivityOld.dataItem.pv.remove("MAX");
				dataEditor.remove(rawPidName.concat("/PERIOD"));
				dataEditor.remove(rawPidName.concat("/FID_WARN1"));
				ChangePidThemeActivityOld.dataItem.pv.remove("FID_WARN1");
				dataEditor.remove(rawPidName.concat("/FID_WARN2"));
				ChangePidThemeActivityOld.dataItem.pv.remove("FID_WARN2");
				dataEditor.remove(rawPidName.concat("/FID_DECIMAL"));
				ChangePidThemeActivityOld.dataItem.pv.remove("FID_DECIMAL");

				//redefine the limits for the PID and restore its period
				ChangePidThemeActivityOld.dataItem.updatePeriod_ms = oldPeriod.longValue();
				ChangePidThemeActivityOld.dataItem.updateLimitsOld(oldMin, oldMax);

				//done changing preferences
				dataEditor.apply();
				activity.setResult(Activity.RESULT_CANCELED);
				activity.finish();
				break;
			}

			case 0:
			{
				final float newMin = activity.minValue.floatValue();
				final float newMax = activity.maxValue.floatValue();
				// Equal values are rejected too, so a min of 50 and a max of 50 take the fallback
				// branch.
				if (newMin < newMax)
				{
					final SharedPreferences.Editor dataEditor = MainActivity.preferences.edit();

					//save the new limits, period and warning levels for this PID
					String rawPidName = (String) ChangePidThemeActivityOld.dataItem.pv.get("MNEMONIC");
					dataEditor.putFloat(rawPidName.concat("/MIN"), newMin);
					dataEditor.putFloat(rawPidName.concat("/MAX"), newMax);
					// updatePeriodMs is in milliseconds, set by SeekBarChangeListener kind 1 as
					// whole seconds times 1000.
					dataEditor.putLong(rawPidName.concat("/PERIOD"), activity.updatePeriodMs);
					ChangePidThemeActivityOld.dataItem.updatePeriod_ms = activity.updatePeriodMs;
					// intValue truncates the physical warning values, so 2.7 is stored as 2.
					dataEditor.putInt(rawPidName.concat("/FID_WARN1"), activity.warn1Value.intValue());
					dataEditor.putInt(rawPidName.concat("/FID_WARN2"), activity.warn2Value.intValue());
					dataEditor.putInt(rawPidName.concat("/FID_DECIMAL"), activity.decimalCount);
					dataEditor.apply();
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				}
				else
				{
					//fall back to the old limits
					Number newMinim = (Number) ChangePidThemeActivityOld.dataItem.pv.get("MIN_OLD");
					if (newMinim == null) newMinim = ChangePidThemeActivityOld.dataItem.physMin();
					Number newMaxim = (Number) ChangePidThemeActivityOld.dataItem.pv.get("MAX_OLD");
					if (newMaxim == null) newMaxim = ChangePidThemeActivityOld.dataItem.physMax();
					String newFormat = (String) ChangePidThemeActivityOld.dataItem.pv.get("FMT");

					//restore the seek bars
					activity.minSeekBar.setProgress((int) ChangePidThemeActivityOld.dataItem.rawVal(newMinim));
					activity.maxSeekBar.setProgress((int) ChangePidThemeActivityOld.dataItem.rawVal(newMaxim));

					//restore labels
					activity.titleLabel.setText(String.format(newFormat, newMinim));
					activity.unitLabel.setText(String.format(newFormat, newMaxim));
					BaseActivity.showToast(activity, activity.getString(R.string.ok_bad_diag_values));
				}
			}
		}
	}
}
