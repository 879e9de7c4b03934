// Stand-in for the Google Mobile Ads SDK's argument and thread checks (Preconditions).
package guards;

import android.os.Looper;

public class Guards {
    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    public static void checkMainThread(String message) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException(message);
        }
    }
}
