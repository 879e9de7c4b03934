// Stand-in for AndroidX Fragment's FragmentHostCallback: the activity hosting the fragments, its
// main-thread handler and the fragment manager.
package androidx.fragment.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.OnBackPressedDispatcher;

public final class FragmentHostCallback {
    public final Activity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final FragmentManager fragmentManager;

    public FragmentHostCallback(Activity activity, OnBackPressedDispatcher backDispatcher) {
        this.activity = activity;
        fragmentManager = new FragmentManager(this, backDispatcher);
    }
}
