// Stand-in for Play Core's service binder: its handler runs on the main looper.
package binding;

import android.os.Handler;
import android.os.Looper;

public final class ServiceBinder {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Handler getHandler() {
        return handler;
    }
}
