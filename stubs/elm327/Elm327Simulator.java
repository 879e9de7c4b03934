// Stand-in for a device: an ELM327 adapter plugged into a car (CAN 11-bit, 500 kbit/s). Plain simulator
// for demo mode (in-process), WiFi runs (TCP on 127.0.0.1, see main) and tests (any stream pair).
package elm327;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The car stands still for 3 s after {@link #startMs}, speeds up at about 3 m/s² to 160 km/h, cruises
 * between 140 and 160 km/h, slows down to a stop at 52 s and stands until the 60 s cycle starts again;
 * rpm follow the speed through five gears. ECU 0x7E8 (engine) answers services 01, 03, 04, 07, 08, 09
 * and 0A; with {@code ecuCount} 2 an ECU 0x7E9 (transmission) answers the vehicle speed as well.
 */
public class Elm327Simulator {
    /** Time the drive cycle starts; set it ahead to keep the car standing. */
    public volatile long startMs = System.currentTimeMillis();
    public volatile int ecuCount = 1;
    public static final String VIN = "1ELM327SMCAR00001";
    private final List<String> stored = new ArrayList<>(Arrays.asList("P0133", "P0420"));
    private final List<String> pending = new ArrayList<>(Arrays.asList("P0171"));
    private final List<String> permanent = new ArrayList<>(Arrays.asList("P0420"));
    /** Service 01 PIDs of the engine ECU. */
    static final int[] PIDS = {0x04, 0x05, 0x06, 0x07, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F, 0x10, 0x11, 0x1F,
            0x20, 0x2F, 0x33, 0x40, 0x42, 0x46, 0x5C};

    /** Serves adapters on 127.0.0.1:port, one simulated car per connection. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 35000;
        int ecus = args.length > 1 ? Integer.parseInt(args[1]) : 1;
        try (ServerSocket server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress())) {
            System.out.println("ELM327 simulator on " + server.getLocalSocketAddress());
            while (true) {
                Socket s = server.accept();
                Elm327Simulator car = new Elm327Simulator();
                car.ecuCount = ecus;
                car.start(s.getInputStream(), s.getOutputStream());
            }
        }
    }

    public synchronized void clearCodes() {
        stored.clear();
        pending.clear();
        permanent.clear();
    }

    /** Serves on a daemon thread. */
    public Thread start(InputStream in, OutputStream out) {
        Thread t = new Thread(() -> {
            try {
                serve(in, out);
            } catch (IOException ignored) {
            } finally {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }, "elm327-simulator");
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** Answers commands ending in CR until the input ends. */
    public void serve(InputStream in, OutputStream out) throws IOException {
        boolean[] flags = {true, false, true, false}; // echo, linefeeds, spaces, headers
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0) {
            if (c != '\r') {
                if (c != '\n' && c != ' ') line.append((char) c);
                continue;
            }
            String cmd = line.toString().toUpperCase();
            line.setLength(0);
            String eol = flags[1] ? "\r\n" : "\r";
            StringBuilder reply = new StringBuilder();
            if (flags[0]) reply.append(cmd).append(eol);
            for (String r : answer(cmd, flags)) reply.append(r).append(eol);
            reply.append(eol).append('>');
            out.write(reply.toString().getBytes(StandardCharsets.US_ASCII));
            out.flush();
        }
    }

    private List<String> answer(String cmd, boolean[] flags) {
        List<String> r = new ArrayList<>();
        if (cmd.startsWith("AT")) {
            String at = cmd.substring(2);
            if (at.equals("Z") || at.equals("I")) {
                if (at.equals("Z")) Arrays.fill(flags, 0, 4, false);
                flags[0] = flags[2] = true;
                r.add("ELM327 v1.5");
            } else if (at.equals("RV")) {
                // A fixed reading, where a real adapter measures its supply voltage.
                r.add("14.1V");
            } else if (at.equals("DPN")) {
                r.add("A6");
            } else if (at.equals("DP")) {
                r.add("AUTO, ISO 15765-4 (CAN 11/500)");
            } else {
                int i = "ELSH".indexOf(at.length() == 2 ? at.charAt(0) : '-');
                if (i >= 0 && (at.charAt(1) == '0' || at.charAt(1) == '1')) flags[i] = at.charAt(1) == '1';
                // Any other AT command gets OK, including unknown ones and E, L, S or H with a
                // digit other than 0 or 1; a real ELM327 answers ? to a command it does not
                // understand.
                r.add("OK");
            }
            return r;
        }
        // A trailing odd digit is dropped and ignored; a real ELM327 reads it as the number of
        // responses to wait for.
        if (cmd.length() % 2 == 1) cmd = cmd.substring(0, cmd.length() - 1);
        // An empty line, a bare CR, gets ? here; a real ELM327 repeats the previous command.
        if (cmd.length() < 2 || !cmd.matches("[0-9A-F]+")) {
            r.add("?");
            return r;
        }
        int[] req = new int[cmd.length() / 2];
        for (int i = 0; i < req.length; i++) req[i] = Integer.parseInt(cmd.substring(2 * i, 2 * i + 2), 16);
        for (int ecu = 0; ecu < ecuCount && ecu < 2; ecu++) {
            int[] payload = ecu == 0 ? engine(req) : transmission(req);
            if (payload != null) frames(0x7E8 + ecu, payload, flags, r);
        }
        if (r.isEmpty()) r.add("NO DATA");
        return r;
    }

    /** CAN frames of one answer (ISO 15765-2 single, first and consecutive frames). */
    private static void frames(int header, int[] p, boolean[] flags, List<String> out) {
        String sep = flags[2] ? " " : "";
        String head = flags[3] ? String.format("%03X", header) + sep : "";
        if (p.length <= 7) {
            out.add(head + bytes(flags[3] ? new int[]{p.length} : new int[0], sep) + (flags[3] ? sep : "") + bytes(p, sep));
            return;
        }
        if (!flags[3]) out.add(String.format("%03X", p.length));
        int at = Math.min(6, p.length);
        out.add(head + (flags[3] ? String.format("1%X%s%02X%s", p.length >> 8, sep, p.length & 0xFF, sep) : "0:" + sep)
                + bytes(Arrays.copyOfRange(p, 0, at), sep));
        for (int n = 1; at < p.length; n++) {
            int end = Math.min(at + 7, p.length);
            out.add(head + (flags[3] ? String.format("2%X%s", n & 0xF, sep) : (n & 0xF) + ":" + sep)
                    + bytes(Arrays.copyOfRange(p, at, end), sep));
            at = end;
        }
    }

    private static String bytes(int[] b, String sep) {
        StringBuilder sb = new StringBuilder();
        for (int x : b) sb.append(sb.length() > 0 ? sep : "").append(String.format("%02X", x));
        return sb.toString();
    }

    /** Seconds into the drive cycle (negative before the start). */
    private double cycle() {
        double t = (System.currentTimeMillis() - startMs) / 1000.0;
        return t < 0 ? -1 : t % 60;
    }

    /** Vehicle speed in km/h. */
    public double speed() {
        double c = cycle();
        if (c < 3 || c >= 52) return 0;
        if (c < 17.8) return 10.8 * (c - 3);
        if (c < 40) return 150 + 10 * Math.cos((c - 17.8) / 2);
        return (150 + 10 * Math.cos(11.1)) * (52 - c) / 12;
    }

    public double rpm() {
        double v = speed();
        int gear = (int) Math.min(5, 1 + v / 35);
        return Math.max(800, v * 140 / gear);
    }

    private static int[] bitmap(int base) {
        int[] b = new int[4];
        for (int pid : PIDS) {
            if (pid > base && pid <= base + 32) b[(pid - base - 1) / 8] |= 0x80 >> ((pid - base - 1) % 8);
        }
        return b;
    }

    private static int[] join(int[] head, int... tail) {
        int[] r = Arrays.copyOf(head, head.length + tail.length);
        System.arraycopy(tail, 0, r, head.length, tail.length);
        return r;
    }

    private static int[] text(int service, int id, String s, int len) {
        int[] r = new int[3 + len];
        r[0] = service + 0x40;
        r[1] = id;
        r[2] = 1;
        for (int i = 0; i < s.length() && i < len; i++) r[3 + i] = s.charAt(i);
        return r;
    }

    private static int[] codes(int service, List<String> list) {
        int[] r = new int[2 + 2 * list.size()];
        r[0] = service + 0x40;
        r[1] = list.size();
        for (int i = 0; i < list.size(); i++) {
            String c = list.get(i);
            int v = Integer.parseInt(c.substring(1), 16);
            r[2 + 2 * i] = ("PCBU".indexOf(c.charAt(0)) << 6) | (v >> 8);
            r[3 + 2 * i] = v & 0xFF;
        }
        return r;
    }

    private synchronized int[] engine(int[] req) {
        int s = req[0];
        int id = req.length > 1 ? req[1] : -1;
        double v = speed();
        double secs = (System.currentTimeMillis() - startMs) / 1000.0;
        double c = cycle();
        boolean accelerating = c >= 3 && c < 17.8;
        double load = v == 0 ? 20 : accelerating ? 75 : c < 40 ? 35 : 10;
        int coolant = (int) Math.min(90, 20 + Math.max(0, secs) / 2);
        switch (s) {
            case 0x01:
                if (id == 0x00 || id == 0x20 || id == 0x40) return join(new int[]{0x41, id}, bitmap(id));
                switch (id) {
                    case 0x04: return new int[]{0x41, id, (int) (load * 2.55)};
                    case 0x05: return new int[]{0x41, id, coolant + 40};
                    case 0x06: return new int[]{0x41, id, 128 + (int) (4 * Math.sin(secs))};
                    case 0x07: return new int[]{0x41, id, 131};
                    case 0x0B: return new int[]{0x41, id, (int) (30 + load * 0.7)};
                    case 0x0C: int r = (int) (rpm() * 4); return new int[]{0x41, id, r >> 8, r & 0xFF};
                    case 0x0D: return new int[]{0x41, id, (int) Math.round(v)};
                    case 0x0E: return new int[]{0x41, id, (int) ((10 + v / 20 + 64) * 2)};
                    case 0x0F: return new int[]{0x41, id, 25 + 40};
                    case 0x10: int m = (int) (rpm() * load / 20); return new int[]{0x41, id, m >> 8, m & 0xFF};
                    case 0x11: return new int[]{0x41, id, (int) ((accelerating ? 60 : v > 0 ? 25 : 12) * 2.55)};
                    case 0x1F: int t = (int) Math.max(0, secs); return new int[]{0x41, id, (t >> 8) & 0xFF, t & 0xFF};
                    case 0x2F: return new int[]{0x41, id, 160};
                    case 0x33: return new int[]{0x41, id, 101};
                    case 0x42: int mv = (int) (14100 + 100 * Math.sin(secs / 5)); return new int[]{0x41, id, mv >> 8, mv & 0xFF};
                    case 0x46: return new int[]{0x41, id, 18 + 40};
                    case 0x5C: return new int[]{0x41, id, Math.max(0, coolant - 5) + 40};
                    default: return null;
                }
            case 0x03: return codes(3, stored);
            case 0x07: return codes(7, pending);
            case 0x0A: return codes(0x0A, permanent);
            case 0x04: clearCodes(); return new int[]{0x44};
            case 0x08:
                if (id == 0x00) return new int[]{0x48, 0x00, 0x80, 0x00, 0x00, 0x00};
                return id == 0x01 ? new int[]{0x48, 0x01, 0x00, 0x00, 0x00, 0x00} : null;
            case 0x09:
                if (id == 0x00) return new int[]{0x49, 0x00, 0x50, 0x40, 0x00, 0x00};
                if (id == 0x02) return text(9, 2, VIN, 17);
                if (id == 0x04) return text(9, 4, "SIMCAL0001", 16);
                if (id == 0x0A) return text(9, 0x0A, "ECM-EngineControl", 20);
                return null;
            default:
                return null;
        }
    }

    private int[] transmission(int[] req) {
        if (req[0] != 0x01 || req.length < 2) return null;
        if (req[1] == 0x00) return new int[]{0x41, 0x00, 0x00, 0x08, 0x00, 0x00};
        return req[1] == 0x0D ? new int[]{0x41, 0x0D, (int) Math.round(speed())} : null;
    }
}
