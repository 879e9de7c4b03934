// Stand-in for AndroidX Fragment's BackStackRecord (a fragment transaction): a replace in one
// container, optionally added to the back stack.
package j0;

import fragments.HelpFragment;

public final class a_2 {
    final C_2 manager;
    public int containerId;
    public HelpFragment fragment;
    /** The fragment it took the place of (shown again on pop). */
    public HelpFragment replaced;
    /** May be added to the back stack. */
    public boolean h = true;
    /** Added to the back stack. */
    public boolean g;
    /** Back-stack entry name. */
    public String i;

    public a_2(C_2 manager) {
        this.manager = manager;
    }

    /** Replaces the fragment shown in the container. */
    public void g(int containerId, HelpFragment fragment, String tag) {
        this.containerId = containerId;
        this.fragment = fragment;
    }

    /** Commits: the manager runs the transaction on the main thread. */
    public void d(boolean allowStateLoss) {
        manager.enqueue(this);
    }
}
