// Stand-in for AndroidX Fragment's FragmentController: holds the fragment host.
package j0;

public final class FragmentController {
    public final q_2 u;

    public FragmentController(q_2 host) {
        u = host;
    }
}
