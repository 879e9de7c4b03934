// Stand-in for AndroidX RecyclerView's LinearLayoutManager: the list's orientation
// (0 horizontal, 1 vertical, as LinearLayout's constants); the context's form is vertical.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager {

    public final int orientation;

    public LinearLayoutManager(Context context) {
        this.orientation = 1;
    }
}
