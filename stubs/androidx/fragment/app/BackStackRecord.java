// Stand-in for AndroidX Fragment's BackStackRecord (a fragment transaction): a replace in one
// container, optionally added to the back stack.
package androidx.fragment.app;

import fragments.HelpFragment;

public final class BackStackRecord {
    final FragmentManager manager;
    public int containerId;
    public HelpFragment fragment;
    /** The fragment it took the place of (shown again on pop). */
    public HelpFragment replaced;
    /** May be added to the back stack. */
    public boolean allowAddToBackStack = true;
    /** Added to the back stack. */
    public boolean addToBackStack;
    /** Back-stack entry name. */
    public String name;

    public BackStackRecord(FragmentManager manager) {
        this.manager = manager;
    }

    /** Replaces the fragment shown in the container. */
    public void replace(int containerId, HelpFragment fragment, String tag) {
        this.containerId = containerId;
        this.fragment = fragment;
    }

    /** Commits: the manager runs the transaction on the main thread. */
    public void commitInternal(boolean allowStateLoss) {
        manager.enqueue(this);
    }
}
