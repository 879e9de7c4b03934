// Stand-in for speedviewlib's AwesomeSpeedometer: a dark dial with a filled arc and needle.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.util.AttributeSet;

public class AwesomeSpeedometer extends Gauge {
    public AwesomeSpeedometer(Context context, AttributeSet attrs) {
        super(context, attrs, 0xFF0D2A3A, 0xFF00E5FF, true, true);
    }
}
