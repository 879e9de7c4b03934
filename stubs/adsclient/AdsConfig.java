// Stand-in for the ads SDK's client config: its flag reader.
package adsclient;

import com.google.android.gms.internal.ads.Flags;

public final class AdsConfig {
    public static final AdsConfig instance = new AdsConfig();
    public final Flags flags = new Flags();
}
