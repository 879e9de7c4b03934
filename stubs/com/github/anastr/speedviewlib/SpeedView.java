// Stand-in for speedviewlib's SpeedView: a plain needle dial.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.util.AttributeSet;

public class SpeedView extends Gauge {
    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs, 0xFF202020, 0xFF2196F3, true, false);
    }
}
