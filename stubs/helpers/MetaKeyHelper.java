// Stand-in for Play Core's AppUpdateManagerFactory holder: target is the update manager.
package helpers;

import android.content.Context;

import appupdate.UpdateManager;

public final class MetaKeyHelper {
    public final Object target;

    public MetaKeyHelper(Context context) {
        target = new UpdateManager(context);
    }
}
