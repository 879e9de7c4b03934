// Stand-in for the Kotlin runtime's check before a cast to a function type (kotlin.jvm.internal.TypeIntrinsics).
package intrinsics;

import functions.BinaryFunction;

public class FunctionArity {
    /** Throws ClassCastException unless value is null or a function taking arity arguments. */
    public static void check(int arity, Object value) {
        if (value != null && !(arity == 2 && value instanceof BinaryFunction)) {
            throw new ClassCastException(value.getClass().getName() + " cannot be cast to a function of arity " + arity);
        }
    }
}
