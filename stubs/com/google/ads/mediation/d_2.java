// Stand-in for the ads SDK's full-screen content callback as the app hands it over: it holds its owner and kind
// (1-3 the interstitials of AdLoadCallback, 4 the app-open ad). The stand-in ads show nothing, so it hears nothing.
package com.google.ads.mediation;

public final class d_2 {
    public final Object owner;
    public final int kind;

    public d_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }
}
