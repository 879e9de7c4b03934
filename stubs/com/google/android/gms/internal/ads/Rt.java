// Stand-in for the Google Mobile Ads SDK's error log call: writes the error to the log.
package com.google.android.gms.internal.ads;

import android.util.Log;

public class Rt {
    public static void q(Object message, Throwable error) {
        Log.e("Rt", String.valueOf(message), error);
    }
}
