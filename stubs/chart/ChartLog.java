// Stand-in for a library log call made on an unexpected chart value: writes the value to the log.
package chart;

import android.util.Log;

public class ChartLog {
    public static void unexpected(Object value) {
        Log.e("ChartLog", "Unexpected value: " + value);
    }
}
