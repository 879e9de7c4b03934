// Stand-in for AndroidX Preference's SwitchPreferenceCompat: the SwitchPreference stand-in, whose
// bound switch reports to CheckChangeListener kind 3.
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

public class SwitchPreferenceCompat extends SwitchPreference {

    public SwitchPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
