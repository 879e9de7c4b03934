// Stand-in for AndroidX Fragment's FragmentManager: runs replace transactions (the fragment's view
// goes into the container) and pops the back stack; its back callback is enabled while the back
// stack holds entries.
package dashboard;

import android.view.ViewGroup;

import app.listeners.BackPressHandler;

import c.w_2;

import fragments.HelpFragment;

import j0.a_2;
import j0.q_2;

import java.util.ArrayList;
import java.util.HashMap;

public class DashboardController {
    public final q_2 host;
    public final w_2 backDispatcher;
    public final BackPressHandler backHandler = new BackPressHandler(this);
    private final ArrayList<a_2> pending = new ArrayList<>();
    private final ArrayList<a_2> backStack = new ArrayList<>();
    private final HashMap<Integer, HelpFragment> shown = new HashMap<>();

    public DashboardController(q_2 host, w_2 backDispatcher) {
        this.host = host;
        this.backDispatcher = backDispatcher;
        backDispatcher.a(backHandler);
    }

    public final void enqueue(a_2 transaction) {
        pending.add(transaction);
        host.handler.post(() -> execPendingActions(true));
    }

    public final void execPendingActions(boolean allowStateLoss) {
        while (!pending.isEmpty()) {
            a_2 t = pending.remove(0);
            t.replaced = swap(t.containerId, t.fragment);
            if (t.g) {
                backStack.add(t);
            }
        }
        backHandler.sticky = !backStack.isEmpty();
    }

    /** Undoes the last back-stack transaction at once. */
    public final void popBackStack() {
        if (!backStack.isEmpty()) {
            a_2 t = backStack.remove(backStack.size() - 1);
            swap(t.containerId, t.replaced);
        }
        backHandler.sticky = !backStack.isEmpty();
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
