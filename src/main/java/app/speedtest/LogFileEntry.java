package app.speedtest;

import android.view.View;
import android.widget.TextView;

import recycler.ListItemHolder;

/**
 * Row of one log file in the log list: its name view and the position it was last bound at.
 */
public final class LogFileEntry extends ListItemHolder {
    public final TextView name;
    public int index;

    public LogFileEntry(View itemView) {
        super(itemView);
        name = (TextView) itemView;
    }
}
