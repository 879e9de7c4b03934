// Stand-in for the ads SDK's initialization-complete listener as the app passes it: it does nothing more.
package initialization;

public final class InitListener {
    public void onInitializationComplete() {
    }
}
