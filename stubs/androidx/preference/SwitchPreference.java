// Stand-in for AndroidX Preference's SwitchPreference: the framework
// SwitchPreference, whose bound switch reports to CheckChangeListener kind 2.
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import app.listeners.CheckChangeListener;

public class SwitchPreference extends android.preference.SwitchPreference {

    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the value if the change listener accepts it; otherwise the row is bound again. */
    public void setCheckedIfAccepted(boolean checked) {
        if (callChangeListener(checked)) {
            setChecked(checked);
        } else {
            notifyChanged();
        }
    }

    @Override
    protected void onBindView(View view) {
        CompoundButton button = CheckBoxPreference.unhook(view);
        super.onBindView(view);
        if (button != null) {
            button.setOnCheckedChangeListener(new CheckChangeListener(this, this instanceof SwitchPreferenceCompat ? 3 : 2));
        }
    }
}
