// Stand-in for the consent SDK's provider of the one ConsentInformation.
package consentinfo;

public final class ConsentInfoProvider {
    private final ConsentInfo info = new ConsentInfo();

    public ConsentInfo provide() {
        return info;
    }
}
