// Stand-in for AndroidX Fragment's FragmentManager (the work is in DashboardController).
package j0;

import c.w_2;

import dashboard.DashboardController;

public final class C_2 extends DashboardController {
    public C_2(q_2 host, w_2 backDispatcher) {
        super(host, backDispatcher);
    }
}
