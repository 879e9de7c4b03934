/*
 * Inflates the connection help layout and sets its text to the Bluetooth steps when argument
 * "type" is exactly "BT", otherwise the WiFi steps.
 */
package help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvavio.main.torobid.R;

import fragments.HelpFragment;

/**
 * Connection help: argument "type" "BT" shows the Bluetooth steps, "WiFi" the WiFi steps.
 */
public final class TypeFragment extends HelpFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_type, container, false);
        // A missing or different type shows the WiFi text; the arguments bundle itself must be
        // set.
        boolean bt = "BT".equals(getArguments().getString("type"));
        ((TextView) view.findViewById(R.id.help_type_text)).setText(bt ? R.string.help_bt_text : R.string.help_wifi_text);
        return view;
    }
}
