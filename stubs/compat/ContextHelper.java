// Stand-in for AndroidX Core's ContextCompat/ActivityCompat: colours and permission checks.
package compat;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

public final class ContextHelper {
    public static int getColor(Context context, int id) {
        // ContextCompat falls back to the resources lookup on Android older than API 23; this
        // calls Context.getColor directly.
        return context.getColor(id);
    }

    /** PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). */
    public static int checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
