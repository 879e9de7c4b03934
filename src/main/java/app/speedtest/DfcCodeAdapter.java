package app.speedtest;

import android.content.Context;

import com.adimov.pvs.IndexedProcessVarLibLib;
import com.adimov.pvs.PvListLib;

/** Trouble codes: the code, its description and the service it was read with (3, 7 or 10). */
public class DfcCodeAdapter extends ObdProtocolAdapter {
    public DfcCodeAdapter(Context context, int layoutId, PvListLib pvList, String name) {
        super(context, layoutId, pvList, name);
    }

    @Override
    public String[] columns(IndexedProcessVarLibLib item) {
        return new String[]{String.valueOf(item.get(0)), String.valueOf(item.get(0)),
                String.valueOf(item.get(2)), ""};
    }
}
