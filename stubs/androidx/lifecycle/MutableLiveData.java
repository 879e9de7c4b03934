// Stand-in for AndroidX Lifecycle's MutableLiveData, used as a plain value holder.
package androidx.lifecycle;

public final class MutableLiveData {
    private volatile Object value;

    public MutableLiveData(Object initial) {
        value = initial;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object v) {
        value = v;
    }
}
