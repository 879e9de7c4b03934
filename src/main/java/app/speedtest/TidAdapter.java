package app.speedtest;

import android.content.Context;

import com.adimov.pvs.PvListLib;

/** On-board tests (service 8): the test and its last result. */
public class TidAdapter extends ObdProtocolAdapter {
    public TidAdapter(Context context, int layoutId, PvListLib pvList, String name) {
        super(context, layoutId, pvList, name);
    }
}
