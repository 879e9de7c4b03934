// Stand-in for AndroidX RecyclerView's LinearLayoutManager: the list's orientation
// (0 horizontal, 1 vertical, as LinearLayout's constants).
package androidx.recyclerview.widget;

public class LinearLayoutManager {

    public final int orientation;

    public LinearLayoutManager(int orientation) {
        this.orientation = orientation;
    }
}
