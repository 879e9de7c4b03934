// Stand-in for AndroidX AppCompat's saved-state provider under "androidx:appcompat": the
// activity's compat delegate keeps no state of its own, so the bundle is empty.
package appbase;

import android.os.Bundle;

import stateregistry.StateRegistry;

public final class CompatStateProvider implements StateRegistry.Provider {
    public final CompatActivity activity;

    public CompatStateProvider(CompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public Bundle saveState() {
        return new Bundle();
    }
}
