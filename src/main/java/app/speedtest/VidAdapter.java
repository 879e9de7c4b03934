package app.speedtest;

import android.content.Context;

import com.adimov.pvs.PvListLib;

/** Vehicle information (service 9): description and text value. */
public class VidAdapter extends ObdProtocolAdapter {
    public VidAdapter(Context context, int layoutId, PvListLib pvList, String name) {
        super(context, layoutId, pvList, name);
    }
}
