// Stand-in for the ads SDK's mediation adapter creator: plain, it creates none.
package com.google.android.gms.internal.ads;

public final class AdapterCreator {
}
