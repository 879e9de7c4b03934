// Stand-in for the Kotlin runtime's platform base (PlatformImplementations): adds a suppressed exception where the
// platform has Throwable.addSuppressed, found by reflection.
package platform;

import java.lang.reflect.Method;

public class SuppressionSupport {
    public void suppress(Throwable cause, Throwable exception) {
        try {
            Method addSuppressed = Throwable.class.getMethod("addSuppressed", Throwable.class);
            addSuppressed.invoke(cause, exception);
        } catch (ReflectiveOperationException ignored) {
            // Without addSuppressed nothing is recorded.
        }
    }
}
