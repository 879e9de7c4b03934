package app.speedtest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ads.BannerAdView;

import app.listeners.ActionClickListener;
import app.obd.LogFileItem;
import app.obd.LogFileSelectionListener;

import com.ralvavio.main.torobid.R;

import java.util.List;

import recycler.ListItemHolder;

/**
 * Adapter of the log list. Mode 0: the items mix banners (shown in a container row) and log files,
 * and a tapped file row reports its current adapter position (ActionClickListener kind 2).
 * Mode 1: files only, and a tap reports the bound position through a LogFileSelector (kind 1).
 */
public final class LogFileAdapterHolder extends RecyclerView.Adapter<ListItemHolder> {
    public static final int TYPE_FILE = 0;
    public static final int TYPE_BANNER = 1;

    public final List items;
    public final LogFileSelectionListener owner;
    public final int mode;
    public final LogFileSelector selector;

    public LogFileAdapterHolder(List items, LogFileSelectionListener owner, int mode) {
        this.items = items;
        this.owner = owner;
        this.mode = mode;
        this.selector = new LogFileSelector(owner);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof BannerAdView ? TYPE_BANNER : TYPE_FILE;
    }

    @Override
    public ListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_BANNER) {
            return new ListItemHolder(inflater.inflate(R.layout.item_log_banner, parent, false));
        }
        LogFileEntry entry = new LogFileEntry(inflater.inflate(R.layout.item_log_file, parent, false));
        entry.itemView.setOnClickListener(mode == 0
                ? new ActionClickListener(this, 2, entry) : new ActionClickListener(selector, 1, entry));
        return entry;
    }

    @Override
    public void onBindViewHolder(ListItemHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof BannerAdView) {
            // A banner view has one parent: it moves into the row that shows it now.
            View banner = (View) item;
            ViewGroup container = (ViewGroup) holder.itemView;
            if (banner.getParent() != null) {
                ((ViewGroup) banner.getParent()).removeView(banner);
            }
            container.removeAllViews();
            container.addView(banner);
        } else {
            LogFileEntry entry = (LogFileEntry) holder;
            entry.index = position;
            entry.name.setText(((LogFileItem) item).name);
        }
    }
}
