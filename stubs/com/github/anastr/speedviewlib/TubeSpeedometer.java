// Stand-in for speedviewlib's TubeSpeedometer: a black dial with a green tube.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.util.AttributeSet;

public class TubeSpeedometer extends Gauge {
    public TubeSpeedometer(Context context, AttributeSet attrs) {
        super(context, attrs, 0xFF101010, 0xFF4CAF50, false, true);
    }
}
