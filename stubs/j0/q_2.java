// Stand-in for AndroidX Fragment's FragmentHostCallback: the activity hosting the fragments, its
// main-thread handler and the fragment manager.
package j0;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import c.w_2;

public final class q_2 {
    public final Activity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final C_2 w;

    public q_2(Activity activity, w_2 backDispatcher) {
        this.activity = activity;
        w = new C_2(this, backDispatcher);
    }
}
