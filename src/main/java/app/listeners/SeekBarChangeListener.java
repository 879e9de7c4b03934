/*
 * Seek bar listener for the PID settings screen and for SeekBarPreference. Kinds 0 to 3 turn
 * progress into ChangePidThemeActivityOld fields and labels: 0 sets the minimum or maximum limit,
 * depending on which bar moved, 1 the update period, and 2 and 3 the two warning levels. Every
 * other kind updates a SeekBarPreference. Its trackingTouch flag, raised on touch start and
 * cleared on touch stop, decides whether a drag commits values at once or only at release.
 */
package app.listeners;

import android.widget.SeekBar;

import androidx.preference.SeekBarPreference;

import com.ralvavio.main.torobid.activity.ChangePidThemeActivityOld;

public final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener
{
	public final int kind;
	public final Object target;

	public SeekBarChangeListener(Object owner, int in_kind)
	{
		super();
		kind = in_kind;
		target = owner;
	}

	/* OnSeekBarChangeListener implementation ***********************************/
	@Override public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		switch (kind)
		{
			case 0:
			{
				final ChangePidThemeActivityOld activity = (ChangePidThemeActivityOld) target;

				try
				{
					// Any failure while converting or formatting, such as a missing FMT pattern,
					// is swallowed, and the label keeps its previous text.
					final String format = (String) ChangePidThemeActivityOld.dataItem.pv.get("FMT");
					// Kind 0 serves both range bars; comparing identity with minSeekBar decides
					// which limit the progress belongs to.
					if (seekBar == activity.minSeekBar)
					{
						activity.minValue = ChangePidThemeActivityOld.dataItem.physVal(progress);
						activity.titleLabel.setText(String.format(format, activity.minValue));
					}
					else
					{
						activity.maxValue = ChangePidThemeActivityOld.dataItem.physVal(progress);
						activity.unitLabel.setText(String.format(format, activity.maxValue));
					}
				}
				catch (Exception ignored) {}
				break;
			}

			case 1:
			{
				final ChangePidThemeActivityOld activity = (ChangePidThemeActivityOld) target;

				// Progress counts seconds, so a progress of 5 gives 5000 ms while the label shows
				// 5.
				activity.updatePeriodMs = progress * 1000L;
				activity.valueLabel.setText(String.valueOf(progress));
				break;
			}

			case 2:
			{
				final ChangePidThemeActivityOld activity = (ChangePidThemeActivityOld) target;

				try
				{
					final String format = (String) ChangePidThemeActivityOld.dataItem.pv.get("FMT");
					activity.warn1Value = ChangePidThemeActivityOld.dataItem.physVal(progress);
					activity.minValueLabel.setText(String.format(format, activity.warn1Value));
				}
				catch (Exception ignored) {}
				break;
			}

			case 3:
			{
				final ChangePidThemeActivityOld activity = (ChangePidThemeActivityOld) target;

				try
				{
					final String format = (String) ChangePidThemeActivityOld.dataItem.pv.get("FMT");
					activity.warn2Value = ChangePidThemeActivityOld.dataItem.physVal(progress);
					activity.maxValueLabel.setText(String.format(format, activity.warn2Value));
				}
				catch (Exception ignored) {}
				break;
			}

			default:
			{
				final SeekBarPreference preference = ((SeekBarPreference) target);

				// Preference values are offset by the preference minimum, so with a min of 10 a
				// progress of 5 means 15.
				int newValue = progress + preference.min;
				// A user change is committed at once when the preference updates continuously or
				// when no touch drag is in progress, such as a keyboard step. During a
				// non-continuous drag, and for changes not made by the user, only the value text
				// shows the pending number.
				if (fromUser && (preference.updatesContinuously || !preference.trackingTouch))
				{
					newValue = seekBar.getProgress() + preference.min;
					// Skipping equal values avoids calling setValueInternal when nothing changed.
					if (newValue != preference.seekBarValue) preference.setValueInternal(newValue, false);
				}
				else if (preference.seekBarValueTextView != null)
					preference.seekBarValueTextView.setText(String.valueOf(newValue));
			}
		}
	}

	@Override public final void onStartTrackingTouch(SeekBar seekBar)
	{
		// Only preference kinds raise trackingTouch while a touch is tracked. onProgressChanged reads
		// it, and onStopTrackingTouch clears it.
		if ((kind < 0) || (kind > 3)) ((SeekBarPreference) target).trackingTouch = true;
	}

	@Override public final void onStopTrackingTouch(SeekBar seekBar)
	{
		// The PID screen kinds already store their values in onProgressChanged, so releasing the
		// bar needs no further step.
		switch (kind)
		{
			case 0:
			case 1:
			case 2:
			case 3:
				break;

			default:
			{
				final SeekBarPreference preference = ((SeekBarPreference) target);

				preference.trackingTouch = false;
				// When the touch ends, the final position is passed through setValueInternal if it
				// differs from seekBarValue. This covers drags during which only the value text was
				// updated.
				if ((seekBar.getProgress() + preference.min) != preference.seekBarValue)
				{
					int newValue = seekBar.getProgress() + preference.min;
					if (newValue != preference.seekBarValue)
						preference.setValueInternal(newValue, false);
				}
			}
		}
	}

	private void onRangeTrackingStarted(SeekBar seekBar) { /* ignore event */ }
	private void onRangeTrackingStopped(SeekBar seekBar) { /* ignore event */ }
	private void onPeriodTrackingStarted(SeekBar seekBar) { /* ignore event */ }
	private void onPeriodTrackingStopped(SeekBar seekBar) { /* ignore event */ }
	private void onWarn1TrackingStarted(SeekBar seekBar) { /* ignore event */ }
	private void onWarn1TrackingStopped(SeekBar seekBar) { /* ignore event */ }
	private void onWarn2TrackingStarted(SeekBar seekBar) { /* ignore event */ }
	private void onWarn2TrackingStopped(SeekBar seekBar) { /* ignore event */ }
}
