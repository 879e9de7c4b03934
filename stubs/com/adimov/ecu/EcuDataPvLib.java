// Stand-in for the OBD library's process value of one PID / info item.
package com.adimov.ecu;

import chart.TimeSeries;

import com.adimov.pvs.IndexedProcessVarLibLib;

/**
 * Fields by index: 0 PID (Integer), 1 list key ("0D.0.0"), 2 description, 3 value (a Double for
 * numeric PIDs, else a String), 4 units. By key: "SERIES" (TimeSeries, a point per new numeric value),
 * "MNEMONIC", "FMT", limits "MIN"/"MAX" (saved by the limits editor), "MIN_OLD"/"MAX_OLD"/"PERIOD_OLD"
 * (the PID's own), "FID_WARN1"/"FID_WARN2"/"FID_DECIMAL" and the board's "FID_ARC_IMAGE"/"FID_ARC_STYLE".
 */
public class EcuDataPvLib extends IndexedProcessVarLibLib {
    /** The data item (conversions, period) of a decoded PID; null for bitmaps and info items. */
    public EcuDataItemLib dataItem;

    public String getUnits() {
        Object u = get(4);
        return u == null ? "" : u.toString();
    }

    /** Stores a new value and adds it to the series when numeric. */
    public void setValue(Object value) {
        put(3, value);
        Object series = get("SERIES");
        if (value instanceof Number && series instanceof TimeSeries) {
            ((TimeSeries) series).add(System.currentTimeMillis(), ((Number) value).doubleValue());
        }
    }
}
