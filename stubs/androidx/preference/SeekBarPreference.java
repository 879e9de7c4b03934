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
    public int seekBarValue;
    /** The lowest value. */
    public int min;
    public int max;
    /** True while a touch on the bar is tracked. */
    public boolean trackingTouch;
    /** The shown value, while bound. */
    public TextView seekBarValueTextView;
    /** True: the value follows the bar while it is dragged. */
    public boolean updatesContinuously;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        min = attrs.getAttributeIntValue(ANDROID, "min", 0);
        max = attrs.getAttributeIntValue(ANDROID, "max", 100);
    }

    /** Sets the value, kept between the limits, and stores it. */
    public void setValueInternal(int value, boolean notify) {
        value = Math.max(min, Math.min(max, value));
        if (value != seekBarValue) {
            seekBarValue = value;
            if (seekBarValueTextView != null) {
                seekBarValueTextView.setText(String.valueOf(value));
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
        setValueInternal(restorePersistedValue ? getPersistedInt(seekBarValue) : (Integer) defaultValue, true);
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
        seekBarValueTextView = (TextView) row.getChildAt(1);
        bar.setOnSeekBarChangeListener(new SeekBarChangeListener(this, 4));
        bar.setMax(max - min);
        bar.setProgress(seekBarValue - min);
        seekBarValueTextView.setText(String.valueOf(seekBarValue));
        bar.setEnabled(isEnabled());
    }
}
