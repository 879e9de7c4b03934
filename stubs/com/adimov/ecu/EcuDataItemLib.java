// Stand-in for the OBD library's data item: raw/physical conversion, limits and period of one PID.
package com.adimov.ecu;

/** Linear PID: physical = raw * factor + offset, raw being the answer's first 1 or 2 bytes. */
public class EcuDataItemLib {
    public final EcuDataPvLib pv = new EcuDataPvLib();
    public final int pid;
    public final int bytes;
    public final double factor;
    public final double offset;
    public final double min;
    public final double max;
    /** Least time between two requests of this PID. */
    public long updatePeriod_ms;
    public long lastUpdate_ms;

    public EcuDataItemLib(int pid, int bytes, double factor, double offset, double min, double max, long period) {
        this.pid = pid;
        this.bytes = bytes;
        this.factor = factor;
        this.offset = offset;
        this.min = min;
        this.max = max;
        this.updatePeriod_ms = period;
    }

    public Number physMin() {
        return min;
    }

    public Number physMax() {
        return max;
    }

    public long rawMin() {
        return rawVal(min);
    }

    public long rawMax() {
        return rawVal(max);
    }

    public long rawVal(Number phys) {
        return Math.round((phys.doubleValue() - offset) / factor);
    }

    public Number physVal(long raw) {
        return raw * factor + offset;
    }

    /** Physical value of an answer's data bytes (after service and PID bytes). */
    public Double decode(int[] data) {
        long raw = 0;
        for (int i = 0; i < bytes && i < data.length; i++) raw = (raw << 8) | data[i];
        return (Double) physVal(raw);
    }

    /** Sets the shown limits. */
    public void updateLimitsOld(Number newMin, Number newMax) {
        pv.put("MIN", newMin);
        pv.put("MAX", newMax);
    }
}
