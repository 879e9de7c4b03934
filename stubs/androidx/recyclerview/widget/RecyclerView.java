// Stand-in for AndroidX RecyclerView: a scrolling column that creates and binds one holder per
// adapter item, and binds them all again when the adapter's observable reports a change.
package androidx.recyclerview.widget;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import recycler.ListItemHolder;

/**
 * Unlike AndroidX, which creates holders only for rows in view and recycles them, this stub builds
 * a holder and a view for every item and rebuilds them all on each change.
 */
public class RecyclerView extends ScrollView {

    public static final int NO_POSITION = -1;

    private final LinearLayout column;
    private final ArrayList<ListItemHolder> holders = new ArrayList<>();
    private Adapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindAll();
        }
    };

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The hint has no effect in this stub.
     */
    public void setHasFixedSize(boolean fixed) {
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        column.setOrientation(layoutManager.orientation);
    }

    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) {
            adapter.observable.unregisterObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.observable.registerObserver(observer);
        }
        bindAll();
    }

    /** The adapter position of a holder shown by this list, or NO_POSITION. */
    public int getAdapterPositionInRecyclerView(ListItemHolder holder) {
        return holder.recyclerView == this ? holder.position : NO_POSITION;
    }

    @SuppressWarnings("unchecked")
    private void bindAll() {
        for (ListItemHolder holder : holders) {
            holder.recyclerView = null;
        }
        holders.clear();
        column.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ListItemHolder holder = adapter.onCreateViewHolder(column, adapter.getItemViewType(i));
            holder.recyclerView = this;
            holder.position = i;
            adapter.onBindViewHolder(holder, i);
            holders.add(holder);
            column.addView(holder.itemView);
        }
    }

    /** Supplies the list's items; observable.notifyChanged() binds them again. */
    public abstract static class Adapter<VH extends ListItemHolder> {
        public final DataSetObservable observable = new DataSetObservable();

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public int getItemViewType(int position) {
            return 0;
        }
    }
}
