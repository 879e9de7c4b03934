// Stand-in for the ads SDK's interstitial load error.
package adevent;

public final class LoadEvent {
}
