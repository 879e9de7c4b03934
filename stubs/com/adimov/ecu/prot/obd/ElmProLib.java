// Stand-in for the OBD library's ELM327 protocol: set-up, ECU choice and the polling service.
package com.adimov.ecu.prot.obd;

import com.adimov.ecu.EcuDataPvLib;
import com.adimov.pvs.IndexedProcessVarLibLib;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Talks ELM327 text (headers on, CAN 11-bit frames "7E8 03 41 0D 32") and decodes into ObdProLib's
 * lists. The connection runs {@link #init} and then {@link #runService} on its own thread; the other
 * methods may be called from any thread.
 */
public class ElmProLib extends ObdProLib {
    /** ELM327 protocol numbers 0 to A (ATSP n). */
    public enum PROT {
        AUTO, SAE_J1850_PWM, SAE_J1850_VPW, ISO_9141_2, ISO_14230_4_KWP_5BAUD, ISO_14230_4_KWP_FAST,
        ISO_15765_4_CAN_11BIT_500K, ISO_15765_4_CAN_29BIT_500K, ISO_15765_4_CAN_11BIT_250K,
        ISO_15765_4_CAN_29BIT_250K, SAE_J1939_CAN
    }

    /** True while the demo car still has trouble codes; the app sets it false once it cleared them in demo mode. */
    public static volatile boolean clearDemo = true;

    private volatile int currentService = 1;
    private volatile int ecuAddress;
    private volatile boolean clearPending;
    private volatile boolean pidListValid;
    private final Queue<String> telegrams = new ConcurrentLinkedQueue<>();

    public static PROT getPreferredProtocol(int protocol) {
        PROT[] all = PROT.values();
        return all[protocol >= 0 && protocol < all.length ? protocol : 0];
    }

    /** Service polled from now on (1, 3, 7, 8, 9, 10); 4 clears the codes once. */
    public void setService(int service) {
        if (service == 4) clearPending = true;
        currentService = service;
    }

    public int getService() {
        return currentService;
    }

    /** Answering ECU whose data is used (e.g. 0x7E8). */
    public void setEcuAddress(int address) {
        if (address != ecuAddress) pidListValid = false;
        ecuAddress = address;
    }

    /**
     * Queues a request of the given service; an Integer param is a row of vidPvs (its id is used)
     * or else the id itself, data is appended as hex text.
     */
    public void writeTelegram(char[] data, int service, Object param) {
        String cmd = String.format("%02X", service);
        if (param instanceof Integer) {
            int id = (Integer) param;
            Object[] rows = vidPvs.values().toArray();
            if (id >= 0 && id < rows.length) id = ((IndexedProcessVarLibLib) rows[id]).getAsInt(0);
            cmd += String.format("%02X", id);
        }
        telegrams.add(cmd + new String(data));
    }

    /** Puts the adapter in low power mode. */
    public void goToSleep() {
        telegrams.add("ATLP");
    }

    /**
     * Resets and sets up the adapter (echo, linefeeds off, headers on, the protocol) and asks for
     * the supported PIDs. Returns the addresses of the ECUs that answered (empty: no car).
     */
    public List<Integer> init(InputStream in, OutputStream out, int protocol) throws IOException {
        this.in = in;
        this.out = out;
        pidListValid = false;
        telegrams.clear();
        for (String cmd : new String[]{"ATZ", "ATE0", "ATL0", "ATS1", "ATH1",
                "ATSP" + Integer.toHexString(getPreferredProtocol(protocol).ordinal()).toUpperCase()}) {
            send(cmd);
        }
        return new ArrayList<>(request("0100").keySet());
    }

    /** Polls the current service until the service flag is cleared or the stream fails. */
    public void runService() throws IOException {
        try {
            while (service) {
                String cmd;
                while ((cmd = telegrams.poll()) != null) decodeTest(pick(request(cmd)));
                if (clearPending) {
                    clearPending = false;
                    request("04");
                }
                int s = currentService;
                if (s == 1) {
                    pollPids();
                    Thread.sleep(50);
                } else if (s == 3 || s == 7 || s == 10) {
                    int[] a = pick(request(String.format("%02X", s)));
                    List<int[]> answers = new ArrayList<>();
                    if (a != null) answers.add(Arrays.copyOfRange(a, 1, a.length));
                    decodeCodes(s, answers);
                    pause(1000, s);
                } else if (s == 9) {
                    readInfo();
                    pause(3000, s);
                } else if (s == 8) {
                    readTests();
                    pause(3000, s);
                } else {
                    Thread.sleep(100);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Sleeps up to ms, waking early when the service changes or a request is queued. */
    private void pause(long ms, int s) throws InterruptedException {
        for (long t = 0; t < ms && service && currentService == s && telegrams.isEmpty() && !clearPending; t += 50) {
            Thread.sleep(50);
        }
    }

    private void pollPids() throws IOException {
        if (!pidListValid || pidPvs.isEmpty()) {
            Map<Integer, int[]> bitmaps = new TreeMap<>();
            for (int base = 0; base <= 0x40; base += 0x20) {
                int[] a = pick(request(String.format("01%02X", base)));
                if (a == null || a.length < 6) break;
                bitmaps.put(base, Arrays.copyOfRange(a, 2, 6));
                if ((a[5] & 1) == 0) break;
            }
            buildPidList(bitmaps);
            pidListValid = true;
        }
        for (IndexedProcessVarLibLib row : pidPvs.values()) {
            EcuDataPvLib pv = (EcuDataPvLib) row;
            if (pv.dataItem == null || currentService != 1 || !service) continue;
            int pid = pv.dataItem.pid;
            java.util.Set<Integer> only = fixedPids;
            long now = System.currentTimeMillis();
            if ((only != null && !only.contains(pid)) || now - pv.dataItem.lastUpdate_ms < pv.dataItem.updatePeriod_ms) {
                continue;
            }
            int[] a = pick(request(String.format("01%02X", pid)));
            if (a != null && a.length > 2 && a[0] == 0x41 && a[1] == pid) {
                decodePid(pid, Arrays.copyOfRange(a, 2, a.length));
                pv.dataItem.lastUpdate_ms = now;
            }
        }
    }

    private void readInfo() throws IOException {
        Map<String, IndexedProcessVarLibLib> rows = new HashMap<>();
        int[] a = pick(request("0900"));
        if (a != null && a.length >= 6) {
            for (int id : supported(Arrays.copyOfRange(a, 2, 6), 0)) {
                String name = id == 2 ? "Vehicle Identification Number (VIN)" : id == 4 ? "Calibration ID"
                        : id == 0x0A ? "ECU name" : null;
                int[] v = name == null ? null : pick(request(String.format("09%02X", id)));
                if (v != null && v.length > 3) rows.put(key(id), infoPv(id, name, text(v, 3), ""));
            }
        }
        vidPvs.keySet().retainAll(rows.keySet());
        vidPvs.putAll(rows);
    }

    private void readTests() throws IOException {
        Map<String, IndexedProcessVarLibLib> rows = new HashMap<>();
        int[] a = pick(request("0800"));
        if (a != null && a.length >= 6) {
            for (int id : supported(Arrays.copyOfRange(a, 2, 6), 0)) {
                IndexedProcessVarLibLib old = vidPvs.get(key(id));
                rows.put(key(id), old != null && old.get("TID") != null ? old : infoPv(id,
                        id == 1 ? "Evaporative system leak test" : String.format("Test ID %02X", id), "", ""));
                rows.get(key(id)).put("TID", id);
            }
        }
        vidPvs.keySet().retainAll(rows.keySet());
        vidPvs.putAll(rows);
    }

    /** Stores the answer of a queued service 8 request in its row. */
    private void decodeTest(int[] a) {
        if (a == null || a.length < 2 || a[0] != 0x48) return;
        IndexedProcessVarLibLib row = vidPvs.get(key(a[1]));
        if (row != null) row.put(3, a.length > 2 ? hex(a, 2) : "OK");
    }

    /** The answer of the chosen ECU, else of the first one that answered. */
    private int[] pick(Map<Integer, int[]> answers) {
        int[] a = answers.get(ecuAddress);
        return a != null || answers.isEmpty() ? a : answers.values().iterator().next();
    }

    /** Sends a request and joins the CAN frames of each answering ECU (header → payload). */
    private Map<Integer, int[]> request(String cmd) throws IOException {
        Map<Integer, int[]> payloads = new TreeMap<>();
        Map<Integer, Integer> filled = new HashMap<>();
        for (String line : send(cmd).split("[\r\n]+")) {
            String s = line.replace(" ", "").trim();
            if (s.length() < 5 || s.length() % 2 == 0 || !s.matches("[0-9A-Fa-f]+")) continue;
            int header = Integer.parseInt(s.substring(0, 3), 16);
            int[] b = new int[(s.length() - 3) / 2];
            for (int i = 0; i < b.length; i++) b[i] = Integer.parseInt(s.substring(3 + 2 * i, 5 + 2 * i), 16);
            int type = b[0] >> 4;
            if (type == 0) {
                int len = Math.min(b[0] & 0x0F, b.length - 1);
                payloads.put(header, Arrays.copyOfRange(b, 1, 1 + len));
            } else if (type == 1 && b.length > 2) {
                int[] p = new int[((b[0] & 0x0F) << 8) | b[1]];
                int n = Math.min(p.length, b.length - 2);
                System.arraycopy(b, 2, p, 0, n);
                payloads.put(header, p);
                filled.put(header, n);
            } else if (type == 2 && payloads.containsKey(header) && filled.containsKey(header)) {
                int[] p = payloads.get(header);
                int at = filled.get(header);
                int n = Math.max(0, Math.min(p.length - at, b.length - 1));
                System.arraycopy(b, 1, p, at, n);
                filled.put(header, at + n);
            }
        }
        return payloads;
    }
}
