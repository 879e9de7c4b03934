// Stand-in for the ads SDK's AdRequest.Builder: plain, it carries no targeting.
package targeting;

public final class AdTargeting {
    public AdTargeting(int kind) {
    }
}
