// Stand-in for speedviewlib's DeluxeSpeedView: a dark dial with an orange needle.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.util.AttributeSet;

public class DeluxeSpeedView extends Gauge {
    public DeluxeSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs, 0xFF263238, 0xFFFF5722, true, false);
    }
}
