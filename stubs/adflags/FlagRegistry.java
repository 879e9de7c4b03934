// Stand-in for the ads SDK's flag registry: its flag reader.
package adflags;

import com.google.android.gms.internal.ads.Flags;

public final class FlagRegistry {
    public static final FlagRegistry instance = new FlagRegistry();
    public final Flags reader = new Flags();
}
