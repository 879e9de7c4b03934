// Stand-in for the consent SDK's process-wide registry.
package consentinfo;

import android.content.Context;

public final class ConsentRegistry {
    private static final ConsentRegistry INSTANCE = new ConsentRegistry();
    public final ConsentInfoProvider infoProvider = new ConsentInfoProvider();

    public static ConsentRegistry get(Context context) {
        return INSTANCE;
    }
}
