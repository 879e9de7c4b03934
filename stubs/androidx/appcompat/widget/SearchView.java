// Stand-in for AndroidX AppCompat's SearchView: the framework search box (its OnQueryTextListener
// is the framework one).
package androidx.appcompat.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {

    public SearchView(Context context) {
        super(context);
    }
}
