/*
 * Holds the permission sets the app checks and tests whether every permission of one set is
 * granted for a context.
 */
package app.obd;

import android.content.Context;
import android.os.Build;

import compat.ContextHelper;

public abstract class BluetoothPermissions {
  /**
   * Chosen once when the class loads: SDK 31 and newer need scan, connect and advertise, while
   * older versions use the legacy Bluetooth and Bluetooth admin pair.
   */
  public static String[] scanPermissions = Build.VERSION.SDK_INT >= 31
      ? new String[]{
      "android.permission.BLUETOOTH_SCAN",
      "android.permission.BLUETOOTH_CONNECT",
      "android.permission.BLUETOOTH_ADVERTISE"
  }
      : new String[]{
      "android.permission.BLUETOOTH",
      "android.permission.BLUETOOTH_ADMIN"
  };
  public static final String[] wakeLockPermissions = new String[]{
      "android.permission.WAKE_LOCK"
  };

  public static boolean hasPermissions(Context context, String[] permission) {
    if (permission == null) {
      return false;
    } else {
      for (String p : permission) {
        // Any result other than 0 (granted) fails the whole set; an empty array passes and returns
        // true.
        if (ContextHelper.checkPermission(context, p) != 0) {
          return false;
        }
      }

      return true;
    }
  }
}
