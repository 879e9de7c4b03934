package app.speedtest;

import android.widget.LinearLayout;
import android.widget.TextView;

/** Views of one list row, kept in the row's tag. */
public final class ViewHolder {
    public LinearLayout rootPanel;
    public TextView description;
    public TextView value;
    public TextView units;
}
