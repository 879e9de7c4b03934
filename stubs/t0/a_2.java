// Stand-in for a library log call made on an unexpected chart value: writes the value to the log.
package t0;

import android.util.Log;

public class a_2 {
    public static void r(Object value) {
        Log.e("a_2", "Unexpected value: " + value);
    }
}
