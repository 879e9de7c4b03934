// Stand-in for an AppCompat dialog list adapter: one row per pair, the pair's icon left of its
// text.
package alert;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import billing.BillingResult;

/**
 * Row text comes from objects, the icon from items at the same position, padded 16 dp from the
 * text.
 */
public class DialogItemAdapter extends ArrayAdapter<BillingResult> {

    public final BillingResult[] items;

    public DialogItemAdapter(Activity owner, Context context, BillingResult[] objects,
                             BillingResult[] items) {
        super(context, android.R.layout.select_dialog_item, android.R.id.text1, objects);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView text = view.findViewById(android.R.id.text1);
        text.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);
        text.setCompoundDrawablePadding((int) (16 * getContext().getResources().getDisplayMetrics().density));
        return view;
    }
}
