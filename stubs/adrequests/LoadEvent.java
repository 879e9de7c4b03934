// Stand-in for the ads SDK's app-open load error.
package adrequests;

public final class LoadEvent {
}
