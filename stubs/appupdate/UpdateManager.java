// Stand-in for Play Core's AppUpdateManager: plain, no update is ever ready. Registered install-state listeners
// hear a state only when a test calls reportState.
package appupdate;

import android.content.Context;

import com.google.android.play.core.install.InstallState;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class UpdateManager {
    public final Context context;
    public final UpdateService service = new UpdateService();
    private final ArrayList<Consumer<InstallState>> listeners = new ArrayList<>();

    public UpdateManager(Context context) {
        this.context = context;
    }

    public void registerListener(Consumer<InstallState> listener) {
        listeners.add(listener);
    }

    /** Test hook: reports an install state to the registered listeners. */
    public void reportState(int status) {
        for (Consumer<InstallState> listener : new ArrayList<>(listeners)) {
            listener.accept(new InstallState(status));
        }
    }
}
