// Stand-in for speedviewlib's PointerSpeedometer: a blue dial with a filled white arc.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.util.AttributeSet;

public class PointerSpeedometer extends Gauge {
    public PointerSpeedometer(Context context, AttributeSet attrs) {
        super(context, attrs, 0xFF3F51B5, 0xFFFFFFFF, false, true);
    }
}
