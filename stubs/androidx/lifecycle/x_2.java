// Stand-in for AndroidX Lifecycle's MutableLiveData, used as a plain value holder.
package androidx.lifecycle;

public final class x_2 {
    private volatile Object value;

    public x_2(Object initial) {
        value = initial;
    }

    /** The value. */
    public Object d() {
        return value;
    }

    /** Sets the value. */
    public void e(Object v) {
        value = v;
    }
}
