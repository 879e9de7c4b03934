/*
 * Routes checkbox and switch changes by kind. Kinds 1 and 2, and any kind other than 0, pass the
 * new state to setCheckedIfAccepted of a CheckBoxPreference, SwitchPreference or
 * SwitchPreferenceCompat, so the preference decides whether to take it. Kind 0 updates the decimal
 * option of ChangePidThemeActivityOld.
 */
package app.listeners;

import android.widget.CompoundButton;

import androidx.preference.CheckBoxPreference;
import androidx.preference.SwitchPreference;
import androidx.preference.SwitchPreferenceCompat;

import com.ralvavio.main.torobid.activity.ChangePidThemeActivityOld;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener
{
	public final int kind;
	public final Object target;

	public CheckChangeListener(Object owner, int in_kind)
	{
		super();
		kind = in_kind;
		target = owner;
	}

	/* OnCheckedChangeListener implementation ***********************************/
	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
	{
		switch (kind)
		{
			case 1: ((CheckBoxPreference) target).setCheckedIfAccepted(isChecked); break;
			case 2: ((SwitchPreference) target).setCheckedIfAccepted(isChecked); break;
			default: ((SwitchPreferenceCompat) target).setCheckedIfAccepted(isChecked); break;

			case 0:
			{
				final ChangePidThemeActivityOld activity = (ChangePidThemeActivityOld) target;

				activity.decimalCheckBox.setChecked(isChecked);
				// decimalCount is 1 when checked and 0 otherwise; PidLimitsClickListener saves it
				// as the PID's FID_DECIMAL setting.
				activity.decimalCount = isChecked ? 1 : 0;
			}
		}
	}
}
