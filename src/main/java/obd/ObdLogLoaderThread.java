/*
 * Refills one of the OBD library's static lists from a tab-separated .obd file, chosen by the file
 * name suffix. It then switches the connection's ELM protocol to that service and posts `what` to
 * the UI handler. A read or parse error stops the loading, but the switch and the message still
 * happen, so the screen shows whatever lines were loaded.
 */
package obd;

import android.net.Uri;

import app.obd.ObdConnectionHolder;

import chart.TimeSeries;

import com.adimov.ecu.EcuCodeItemLib;
import com.adimov.ecu.EcuDataPvLib;
import com.adimov.ecu.prot.obd.ObdProLib;
import com.adimov.pvs.IndexedProcessVarLibLib;
import com.adimov.pvs.PvListLib;

import handlers.UiHandler;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Loads a saved .obd file into the OBD library's list its name tells ("_mPidAdapter.obd" PIDs,
 * "_mDfcAdapter.obd" codes, "_mVidAdapter.obd" vehicle info, "_mTidAdapter.obd" tests), sets that
 * service and then sends message {@code what} to the handler. Each line is
 * "key TAB description TAB value TAB units"; code lines are "code TAB code TAB description TAB".
 */
public final class ObdLogLoaderThread extends Thread {
    public final ObdConnectionHolder connection;
    public final Uri uri;
    public final UiHandler handler;
    public final int what;

    public ObdLogLoaderThread(ObdConnectionHolder connection, Uri uri, UiHandler handler, int what) {
        this.connection = connection;
        this.uri = uri;
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void run() {
        String path = uri.getPath();
        // The suffix picks the service: _mDfcAdapter 3, _mVidAdapter 9, _mTidAdapter 8, anything
        // else 1.
        int service = path.endsWith("_mDfcAdapter.obd") ? 3 : path.endsWith("_mVidAdapter.obd") ? 9
                : path.endsWith("_mTidAdapter.obd") ? 8 : 1;
        // Services 8 and 9 both load into vidPvs.
        PvListLib list = service == 3 ? ObdProLib.tCodes : service == 1 ? ObdProLib.pidPvs : ObdProLib.vidPvs;
        list.clear();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                // The three added tabs and limit -1 guarantee at least four fields, so f[3] exists
                // for short lines; for example, "0C" gives ["0C","","",""].
                String[] f = (line + "\t\t\t").split("\t", -1);
                if (f[0].isEmpty()) continue;
                IndexedProcessVarLibLib item;
                if (service == 3) {
                    item = new EcuCodeItemLib();
                    item.put(0, f[0]);
                    item.put(1, service);
                    item.put(2, f[2]);
                } else {
                    EcuDataPvLib pv = new EcuDataPvLib();
                    // The key's part before the first dot is read as hex, for example "0C.1" → 12.
                    // A non-hex key throws outside the inner try, which ends the whole load.
                    pv.put(0, Integer.parseInt(f[0].split("\\.")[0], 16));
                    pv.put(1, f[0]);
                    pv.put(2, f[1]);
                    pv.put(4, f[3]);
                    Object value = f[2];
                    try {
                        value = Double.valueOf(f[2]);
                        int dot = f[2].indexOf('.');
                        // Decimals are counted from the text: "12.50" has its dot at 2 and length
                        // 5, so 5-2-1 = 2 gives "%.2f"; "42" gives "%.0f".
                        pv.put("FMT", "%." + (dot < 0 ? 0 : f[2].length() - dot - 1) + "f");
                        // Only numeric values get a series, titled for example "Engine speed
                        // [rpm]".
                        pv.put("SERIES", new TimeSeries(f[1] + " [" + f[3] + "]"));
                    } catch (NumberFormatException ignored) {
                    }
                    // A value that does not parse as a number is kept as its text.
                    pv.setValue(value);
                    item = pv;
                }
                list.put(f[0], item);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // The protocol is null when no connection is open; the message is sent either way.
        if (connection.elmProtocol != null) connection.elmProtocol.setService(service);
        handler.sendEmptyMessage(what);
    }
}
