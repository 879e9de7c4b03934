// Stand-in for AndroidX Fragment's Fragment: arguments, the host activity and a view made once by
// onCreateView and put in its container by the fragment manager.
package fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HelpFragment {
    private Bundle arguments;
    private Activity activity;
    private View view;

    public final void setArguments(Bundle args) {
        arguments = args;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    /** The host activity, once the fragment is added. */
    public final Activity getActivity() {
        return activity;
    }

    public final View getView() {
        return view;
    }

    /** Makes the fragment's view; none by default. */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Attaches the fragment to its host and makes its view the first time; returns the view. */
    public final View performCreateView(Activity host, ViewGroup container) {
        activity = host;
        if (view == null) {
            view = onCreateView(LayoutInflater.from(host), container, null);
        }
        return view;
    }
}
