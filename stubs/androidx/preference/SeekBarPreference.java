// Stand-in for AndroidX Preference's SeekBarPreference: an int setting between android:min and
// android:max, shown as the framework preference row with a seek bar and its value below, the bar
// reporting to SeekBarChangeListener kind 4.
package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.listeners.SeekBarChangeListener;

public class SeekBarPreference extends Preference {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    /** The value. */
    public int f0;
    /** The lowest value. */
    public int g0;
    public int max;
    /** True while a touch on the bar is tracked. */
    public boolean j0;
    /** The shown value, while bound. */
    public TextView l0;
    /** True: the value follows the bar while it is dragged. */
    public boolean o0;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        g0 = attrs.getAttributeIntValue(ANDROID, "min", 0);
        max = attrs.getAttributeIntValue(ANDROID, "max", 100);
    }

    /** Sets the value, kept between the limits, and stores it. */
    public void z(int value, boolean notify) {
        value = Math.max(g0, Math.min(max, value));
        if (value != f0) {
            f0 = value;
            if (l0 != null) {
                l0.setText(String.valueOf(value));
            }
            persistInt(value);
            if (notify) {
                notifyChanged();
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        z(restorePersistedValue ? getPersistedInt(f0) : (Integer) defaultValue, true);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        Context context = getContext();
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(super.onCreateView(parent));
        LinearLayout row = new LinearLayout(context);
        row.addView(new SeekBar(context), new LinearLayout.LayoutParams(0, -2, 1f));
        row.addView(new TextView(context));
        box.addView(row);
        return box;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ViewGroup row = (ViewGroup) ((ViewGroup) view).getChildAt(1);
        SeekBar bar = (SeekBar) row.getChildAt(0);
        l0 = (TextView) row.getChildAt(1);
        bar.setOnSeekBarChangeListener(new SeekBarChangeListener(this, 4));
        bar.setMax(max - g0);
        bar.setProgress(f0 - g0);
        l0.setText(String.valueOf(f0));
        bar.setEnabled(isEnabled());
    }
}
