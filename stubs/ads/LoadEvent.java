// Stand-in for the ads SDK's banner load event.
package ads;

public final class LoadEvent {
}
