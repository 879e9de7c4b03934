// Stand-in for AndroidX Fragment's FragmentManager: runs replace transactions (the fragment's view
// goes into the container) and pops the back stack; its back callback is enabled while the back
// stack holds entries.
package androidx.fragment.app;

import android.view.ViewGroup;

import app.listeners.BackPressHandler;

import androidx.activity.OnBackPressedDispatcher;

import fragments.HelpFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Swaps only the fragments' views in their containers, with one fragment kept per container id,
 * and unlike AndroidX, where popBackStack merely queues the pop, this stub's pop takes effect
 * before it returns.
 */
public final class FragmentManager {
    public final FragmentHostCallback host;
    public final OnBackPressedDispatcher backDispatcher;
    public final BackPressHandler backHandler = new BackPressHandler(this);
    private final ArrayList<BackStackRecord> pending = new ArrayList<>();
    private final ArrayList<BackStackRecord> backStack = new ArrayList<>();
    private final HashMap<Integer, HelpFragment> shown = new HashMap<>();

    public FragmentManager(FragmentHostCallback host, OnBackPressedDispatcher backDispatcher) {
        this.host = host;
        this.backDispatcher = backDispatcher;
        backDispatcher.addCallback(backHandler);
    }

    public final void enqueue(BackStackRecord transaction) {
        pending.add(transaction);
        host.handler.post(() -> execPendingActions(true));
    }

    public final void execPendingActions(boolean allowStateLoss) {
        while (!pending.isEmpty()) {
            BackStackRecord t = pending.remove(0);
            t.replaced = swap(t.containerId, t.fragment);
            if (t.addToBackStack) {
                backStack.add(t);
            }
        }
        backHandler.enabled = !backStack.isEmpty();
    }

    /** Undoes the last back-stack transaction at once. */
    public final void popBackStack() {
        if (!backStack.isEmpty()) {
            BackStackRecord t = backStack.remove(backStack.size() - 1);
            swap(t.containerId, t.replaced);
        }
        backHandler.enabled = !backStack.isEmpty();
    }

    private HelpFragment swap(int containerId, HelpFragment in) {
        ViewGroup container = host.activity.findViewById(containerId);
        HelpFragment out = in == null ? shown.remove(containerId) : shown.put(containerId, in);
        if (out != null && out.getView() != null) {
            container.removeView(out.getView());
        }
        if (in != null && in.performCreateView(host.activity, container) != null) {
            container.addView(in.getView());
        }
        return out;
    }
}
