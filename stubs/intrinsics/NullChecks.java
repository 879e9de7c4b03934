// Stand-in for the Kotlin runtime's null checks (kotlin.jvm.internal.Intrinsics).
package intrinsics;

public class NullChecks {
    /** A non-null parameter that is null. */
    public static void checkParameter(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
        }
    }

    /** A platform call's result that must not be null. */
    public static void checkExpression(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }
}
