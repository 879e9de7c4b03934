// Stand-in for AndroidX Preference's CheckBoxPreference: the framework one, whose bound check box
// reports to CheckChangeListener kind 1.
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import app.listeners.CheckChangeListener;

public class CheckBoxPreference extends android.preference.CheckBoxPreference {

    public CheckBoxPreference(Context context, AttributeSet attrs) {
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
        CompoundButton button = unhook(view);
        super.onBindView(view);
        if (button != null) {
            button.setOnCheckedChangeListener(new CheckChangeListener(this, 1));
        }
    }

    /** The row's check button with its listener taken off, so binding does not report. */
    static CompoundButton unhook(View view) {
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setOnCheckedChangeListener(null);
            return (CompoundButton) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CompoundButton found = unhook(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
