// Stand-in for Kotlin's COROUTINE_SUSPENDED marker (kotlin.coroutines.intrinsics).
package suspension;

public class SuspendMarker {
    public static final Object COROUTINE_SUSPENDED = new Object();
}
