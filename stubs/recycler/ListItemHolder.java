// Stand-in for AndroidX RecyclerView's ViewHolder: one item's view, the list showing it and its
// adapter position there.
package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ListItemHolder {

    public final View itemView;
    public RecyclerView recyclerView;
    public int position = RecyclerView.NO_POSITION;

    public ListItemHolder(View itemView) {
        this.itemView = itemView;
    }
}
