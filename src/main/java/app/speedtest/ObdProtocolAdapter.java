/*
 * Backs a ListView with rows built from an OBD library list. The constructor and every
 * notifyDataSetChanged copy selectItems into a private list, so getCount, getItem and getView
 * always read one consistent snapshot. Subclasses choose the rows by overriding selectItems and
 * the row texts by overriding columns. getView recycles row views through a ViewHolder stored in
 * the view's tag.
 */
package app.speedtest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;


import com.adimov.pvs.IndexedProcessVarLibLib;
import com.adimov.pvs.PvListLib;
import com.ralvavio.main.torobid.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * List adapter over one of the OBD library's lists (live PIDs by default). The rows shown are a
 * snapshot taken by notifyDataSetChanged, so the poll thread may change the list meanwhile.
 */
public class ObdProtocolAdapter extends BaseAdapter {
    /** While false, notifyDataSetChanged keeps the current rows. */
    public static volatile boolean updatesEnabled = true;
    public final PvListLib pvList;
    public final String name;
    public final int resource;
    private final Context owner;
    /**
     * Replaced by a new list on each refresh rather than changed in place.
     */
    private List<Object> items = new ArrayList<>();

    public ObdProtocolAdapter(Context context, int layoutId, PvListLib pvList, String name) {
        this.owner = context;
        this.resource = layoutId;
        this.pvList = pvList;
        this.name = name;
        // selectItems is called from this constructor, so an override runs before any field of the
        // subclass has been assigned.
        items.addAll(selectItems(pvList));
    }

    /** The items of the list this adapter shows. */
    public Collection selectItems(PvListLib pvList) {
        return pvList.values();
    }

    @Override
    public void notifyDataSetChanged() {
        // With updates disabled, the old snapshot stays, but the views are still told to redraw
        // from it.
        if (updatesEnabled) items = new ArrayList<>(selectItems(pvList));
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside the snapshot gives null, and getView then sets no text.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow an item from one snapshot to the next.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(owner).inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.rootPanel = (LinearLayout) convertView.findViewById(R.id.rowRootPanel);
            holder.description = convertView.findViewById(R.id.rowDescription);
            holder.value = convertView.findViewById(R.id.rowValue);
            holder.units = convertView.findViewById(R.id.rowUnits);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        IndexedProcessVarLibLib item = (IndexedProcessVarLibLib) getItem(position);
        if (item != null) {
            // Index 0 of the columns is not shown. Only description, value and units are put into
            // the row.
            String[] row = columns(item);
            holder.description.setText(row[1]);
            holder.value.setText(row[2]);
            holder.units.setText(row[3]);
        }
        return convertView;
    }

    /** Key, description, value text and units of a row. */
    public String[] columns(IndexedProcessVarLibLib item) {
        Object value = item.get(3);
        String text = "";
        if (value instanceof Number) {
            Object fmt = item.get("FMT");
            Object noDecimal = item.get("FID_DECIMAL");
            // FID_DECIMAL equal to 1 overrides any FMT. A value of 3.7 then shows as "4", while
            // with no FMT it shows as "3.70".
            if (noDecimal instanceof Number && ((Number) noDecimal).intValue() == 1) fmt = "%.0f";
            // Locale.US keeps the decimal point as "." whatever the device locale is.
            text = String.format(Locale.US, fmt == null ? "%.2f" : fmt.toString(), ((Number) value).doubleValue());
        } else if (value != null) {
            text = value.toString();
        }
        return new String[]{String.valueOf(item.get(1)), String.valueOf(item.get(2)), text,
                item.get(4) == null ? "" : item.get(4).toString()};
    }
}
