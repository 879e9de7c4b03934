// Stand-in for the OBD library's OBD-II decoder: fills the PID, trouble code and vehicle info lists.
package com.adimov.ecu.prot.obd;

import android.content.SharedPreferences;

import chart.TimeSeries;

import com.adimov.common.UTF8BundleLib;
import com.adimov.ecu.EcuCodeItemLib;
import com.adimov.ecu.EcuDataItemLib;
import com.adimov.ecu.EcuDataPvLib;
import com.adimov.prot.StreamHandlerLib;
import com.adimov.pvs.PvListLib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

public class ObdProLib extends StreamHandlerLib {
    /** Service 1 values, keyed "0D.0.0". */
    public static final PvListLib pidPvs = new PvListLib();
    /** Trouble codes of the current service 3, 7 or 10, keyed by code. */
    public static final PvListLib tCodes = new PvListLib();
    /** Service 9 vehicle information (or service 8 tests), keyed "02.0.0". */
    public static final PvListLib vidPvs = new PvListLib();
    /** Source of "measure_system" ("1" = imperial) and of the limits saved per mnemonic. */
    public static SharedPreferences preferences;
    /** PIDs the poll is restricted to; null polls all. */
    static volatile Set<Integer> fixedPids;

    /** Known service 1 PIDs: pid, bytes, factor, offset, min, max, mnemonic, description, units, format. */
    static final Object[][] PIDS = {
            {0x04, 1, 100 / 255.0, 0.0, 0, 100, "ENGINE_LOAD", "Calculated engine load", "%", "%.1f"},
            {0x05, 1, 1.0, -40.0, -40, 215, "COOLANT_TEMP", "Engine coolant temperature", "°C", "%.0f"},
            {0x06, 1, 100 / 128.0, -100.0, -100, 99.2, "STFT_B1", "Short term fuel trim - Bank 1", "%", "%.1f"},
            {0x07, 1, 100 / 128.0, -100.0, -100, 99.2, "LTFT_B1", "Long term fuel trim - Bank 1", "%", "%.1f"},
            {0x0B, 1, 1.0, 0.0, 0, 255, "MAP", "Intake manifold absolute pressure", "kPa", "%.0f"},
            {0x0C, 2, 0.25, 0.0, 0, 8000, "RPM", "Engine speed", "rpm", "%.0f"},
            {0x0D, 1, 1.0, 0.0, 0, 255, "SPEED", "Vehicle speed", "km/h", "%.0f"},
            {0x0E, 1, 0.5, -64.0, -64, 63.5, "TIMING_ADV", "Timing advance", "°", "%.1f"},
            {0x0F, 1, 1.0, -40.0, -40, 215, "IAT", "Intake air temperature", "°C", "%.0f"},
            {0x10, 2, 0.01, 0.0, 0, 655.35, "MAF", "Mass air flow rate", "g/s", "%.2f"},
            {0x11, 1, 100 / 255.0, 0.0, 0, 100, "THROTTLE", "Throttle position", "%", "%.1f"},
            {0x1F, 2, 1.0, 0.0, 0, 65535, "RUN_TIME", "Run time since engine start", "s", "%.0f"},
            {0x2F, 1, 100 / 255.0, 0.0, 0, 100, "FUEL_LEVEL", "Fuel tank level input", "%", "%.1f"},
            {0x33, 1, 1.0, 0.0, 0, 255, "BARO", "Absolute barometric pressure", "kPa", "%.0f"},
            {0x42, 2, 0.001, 0.0, 0, 65.535, "ECU_VOLTAGE", "Control module voltage", "V", "%.2f"},
            {0x46, 1, 1.0, -40.0, -40, 215, "AMBIENT_TEMP", "Ambient air temperature", "°C", "%.0f"},
            {0x5C, 1, 1.0, -40.0, -40, 210, "OIL_TEMP", "Engine oil temperature", "°C", "%.0f"},
    };

    /** Poll only these PIDs (the bitmaps are never polled again). */
    public static void setFixedPids(Set<Integer> pids) {
        fixedPids = pids == null ? null : Collections.unmodifiableSet(new java.util.HashSet<>(pids));
    }

    /** Poll all PIDs again. */
    public static void resetFixedPid() {
        fixedPids = null;
    }

    static String key(int id) {
        return String.format("%02X.0.0", id);
    }

    static String hex(int[] data, int from) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < data.length; i++) sb.append(String.format("%02X", data[i]));
        return sb.toString();
    }

    /** Text of an info answer, zero padding dropped. */
    static String text(int[] data, int from) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < data.length; i++) if (data[i] >= 0x20 && data[i] < 0x7F) sb.append((char) data[i]);
        return sb.toString().trim();
    }

    /** IDs set in a 4-byte supported-bitmap answer for base id (0x00, 0x20, ...). */
    static List<Integer> supported(int[] bitmap, int base) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < 32 && i / 8 < bitmap.length; i++) {
            if ((bitmap[i / 8] & (0x80 >> (i % 8))) != 0) ids.add(base + i + 1);
        }
        return ids;
    }

    /** A row without data item (bitmaps, info, tests). */
    static EcuDataPvLib infoPv(int id, String description, Object value, String units) {
        EcuDataPvLib pv = new EcuDataPvLib();
        pv.put(0, id);
        pv.put(1, key(id));
        pv.put(2, description);
        pv.put(3, value);
        pv.put(4, units);
        return pv;
    }

    /** Data item of a known PID, in the chosen unit system and with the limits saved for it. */
    static EcuDataItemLib newItem(Object[] d) {
        boolean imperial = preferences != null && "1".equals(preferences.getString("measure_system", "0"));
        double factor = (Double) d[2], offset = (Double) d[3];
        double min = ((Number) d[4]).doubleValue(), max = ((Number) d[5]).doubleValue();
        String units = (String) d[8];
        if (imperial && units.equals("km/h")) {
            factor *= 0.621371;
            min *= 0.621371;
            max = Math.round(max * 0.621371);
            units = "mph";
        } else if (imperial && units.equals("°C")) {
            factor *= 1.8;
            offset = offset * 1.8 + 32;
            min = min * 1.8 + 32;
            max = max * 1.8 + 32;
            units = "°F";
        }
        EcuDataItemLib item = new EcuDataItemLib((Integer) d[0], (Integer) d[1], factor, offset, min, max, 0);
        EcuDataPvLib pv = item.pv;
        pv.dataItem = item;
        String mnemonic = (String) d[6];
        pv.put(0, d[0]);
        pv.put(1, key((Integer) d[0]));
        pv.put(2, d[7]);
        pv.put(4, units);
        pv.put("MNEMONIC", mnemonic);
        pv.put("FMT", d[9]);
        pv.put("MIN_OLD", min);
        pv.put("MAX_OLD", max);
        pv.put("PERIOD_OLD", 0L);
        pv.put("SERIES", new TimeSeries(d[7] + " [" + units + "]"));
        SharedPreferences p = preferences;
        if (p != null) {
            if (p.contains(mnemonic + "/MIN")) pv.put("MIN", p.getFloat(mnemonic + "/MIN", 0));
            if (p.contains(mnemonic + "/MAX")) pv.put("MAX", p.getFloat(mnemonic + "/MAX", 0));
            if (p.contains(mnemonic + "/PERIOD")) item.updatePeriod_ms = p.getLong(mnemonic + "/PERIOD", 0);
            for (String k : new String[]{"FID_WARN1", "FID_WARN2", "FID_DECIMAL", "FID_ARC_IMAGE", "FID_ARC_STYLE"}) {
                if (p.contains(mnemonic + "/" + k)) pv.put(k, p.getInt(mnemonic + "/" + k, 0));
            }
        }
        return item;
    }

    static Object[] definition(int pid) {
        for (Object[] d : PIDS) if ((Integer) d[0] == pid) return d;
        return null;
    }

    /** Rebuilds pidPvs from the supported bitmaps (id 0x00, 0x20, 0x40 → 4 data bytes). */
    static void buildPidList(Map<Integer, int[]> bitmaps) {
        pidPvs.clear();
        for (Map.Entry<Integer, int[]> e : bitmaps.entrySet()) {
            int base = e.getKey();
            pidPvs.put(key(base), infoPv(base, String.format("PIDs supported [%02X - %02X]", base + 1, base + 0x20),
                    hex(e.getValue(), 0), ""));
            for (int pid : supported(e.getValue(), base)) {
                Object[] d = definition(pid);
                if (d != null) pidPvs.put(key(pid), newItem(d).pv);
            }
        }
    }

    /** Stores a service 1 answer (data = bytes after 41 and the PID). */
    static void decodePid(int pid, int[] data) {
        EcuDataPvLib pv = (EcuDataPvLib) pidPvs.get(key(pid));
        if (pv != null && pv.dataItem != null) pv.setValue(pv.dataItem.decode(data));
    }

    /** "P0133" from two code bytes. */
    static String codeName(int a, int b) {
        return "PCBU".charAt(a >> 6) + Integer.toString((a >> 4) & 3) + String.format("%01X%02X", a & 0x0F, b);
    }

    /** Replaces tCodes with the codes of a service 3/7/10 answer (data = bytes after 43/47/4A, count first on CAN). */
    static void decodeCodes(int service, List<int[]> answers) {
        ResourceBundle bundle = UTF8BundleLib.getBundle("com.adimov.ecu.prot.obd.res.codes");
        Map<String, EcuCodeItemLib> codes = new LinkedHashMap<>();
        for (int[] data : answers) {
            for (int i = 1; i + 1 < data.length; i += 2) {
                if (data[i] == 0 && data[i + 1] == 0) continue;
                String code = codeName(data[i], data[i + 1]);
                EcuCodeItemLib item = new EcuCodeItemLib();
                item.put(0, code);
                item.put(1, service);
                item.put(2, bundle != null && bundle.containsKey(code) ? bundle.getString(code) : "");
                codes.put(code, item);
            }
        }
        tCodes.keySet().retainAll(codes.keySet());
        tCodes.putAll(codes);
    }
}
