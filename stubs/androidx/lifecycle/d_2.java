// Stand-in for AndroidX Lifecycle's DefaultLifecycleObserver; f is onStart (for the process: the
// app comes to the foreground).
package androidx.lifecycle;

public interface d_2 {
    default void a(r_2 owner) {
    }

    default void b(r_2 owner) {
    }

    default void c(r_2 owner) {
    }

    default void e(r_2 owner) {
    }

    default void f(r_2 owner) {
    }

    default void g(r_2 owner) {
    }
}
