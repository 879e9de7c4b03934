/*
 * Opens a link to an ELM327 adapter over Bluetooth RFCOMM, a TCP socket, or a pair of pipes to an
 * in-process simulator. Each link runs on a fresh thread, which initializes the ELM library, picks
 * an ECU address and then runs the library's polling loop until it returns or throws. Every
 * connect call goes through start, which closes the previous connection before launching a new
 * thread. The volatile `thread` field marks the current run, so a superseded run neither reports
 * state nor closes links. Every socket or pipe end goes into `links`, so close can shut them from
 * another thread while run is still blocked on them.
 */
package connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.adimov.ecu.prot.obd.ElmProLib;
import com.adimov.ecu.prot.obd.ObdProLib;
import com.adimov.prot.StreamHandlerLib;
import com.ralvavio.main.torobid.R;
import com.ralvavio.main.torobid.activity.MainActivity;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import elm327.Elm327Simulator;

/**
 * The connection service: opens the link to the ELM327 adapter (Bluetooth RFCOMM, WiFi TCP or the
 * in-process demo car) on its own thread, runs the library's polling service on it and reports the
 * state to the main screen (1 not connected, 2 connecting, 3 connected).
 */
public final class ConnectionService implements Runnable {
    /** Serial Port Profile service UUID. */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /** The one ELM protocol object of the app. */
    public static ElmProLib elmLib = new ElmProLib();
    /** 1 Bluetooth, 2 WiFi. */
    public static int commMedium = 1;

    public final MainActivity activity;
    private final List<Closeable> links = new ArrayList<>();
    /**
     * Identity of the current run thread; it is written on the caller's side and compared in run.
     * It is null after close, so no earlier run counts as current.
     */
    private volatile Thread thread;
    /**
     * 1 Bluetooth, 2 WiFi, 3 demo; it is set in start before Thread.start, so the new thread sees
     * the value.
     */
    private int medium;
    private String btAddress;
    private boolean secure;

    public ConnectionService(MainActivity activity) {
        this.activity = activity;
    }

    /** Connects to a paired adapter; secure picks the secure RFCOMM socket. */
    public void connectDevice(String btAddress, boolean secure) {
        this.btAddress = btAddress;
        this.secure = secure;
        start(1);
    }

    /** Connects to the adapter at the "wifi_address" and "wifi_port" settings. */
    public void connectWifi() {
        start(2);
    }

    /** Connects to the ELM327 stand-in run in-process. */
    public void connectDemo() {
        start(3);
    }

    public void close() {
        // Clearing `thread` first makes the running thread skip its reports and its final cleanup.
        // It then clears the service flag that run sets once connected.
        thread = null;
        StreamHandlerLib.service = false;
        closeLinks();
    }

    /**
     * Synchronized so that two connect calls cannot interleave closing the old link with creating
     * and assigning the new thread.
     */
    private synchronized void start(int medium) {
        close();
        this.medium = medium;
        Thread t = new Thread(this, "obd-connection");
        // Assigned before start, so the report(2) at the top of run already sees its own thread as
        // current.
        thread = t;
        t.start();
    }

    private void closeLinks() {
        synchronized (links) {
            for (Closeable c : links) {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }
            links.clear();
        }
    }

    private void report(int state) {
        // Only the current run posts to the screen, so a run replaced by start or close stays
        // silent.
        if (thread == Thread.currentThread()) activity.runOnUiThread(() -> activity.updateConnectionState(state));
    }

    @Override
    public void run() {
        report(2);
        try {
            InputStream in;
            OutputStream out;
            if (medium == 1) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothSocket socket = secure
                        ? adapter.getRemoteDevice(btAddress).createRfcommSocketToServiceRecord(SPP_UUID)
                        : adapter.getRemoteDevice(btAddress).createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                // Registered before the blocking connect, so close can shut the socket while it is
                // still connecting.
                addLink(socket);
                socket.connect();
                in = socket.getInputStream();
                out = socket.getOutputStream();
            } else if (medium == 2) {
                String host = MainActivity.preferences.getString("wifi_address",
                        activity.getString(R.string.default_wifi_address));
                // The port setting is trimmed; a non-numeric value throws, and the catch below
                // leads to the cleanup and state 1.
                int port = Integer.parseInt(MainActivity.preferences.getString("wifi_port", "35000").trim());
                Socket socket = new Socket();
                addLink(socket);
                // Connect waits at most 10000 ms.
                socket.connect(new InetSocketAddress(host, port), 10000);
                in = socket.getInputStream();
                out = socket.getOutputStream();
            } else {
                Elm327Simulator car = new Elm327Simulator();
                if (!ElmProLib.clearDemo) car.clearCodes();
                // Two pipes with 4096-byte buffers: the app writes appOut and the car reads carIn;
                // the car writes carOut and the app reads appIn.
                PipedInputStream carIn = new PipedInputStream(4096);
                PipedOutputStream appOut = new PipedOutputStream(carIn);
                PipedInputStream appIn = new PipedInputStream(4096);
                PipedOutputStream carOut = new PipedOutputStream(appIn);
                // Only the writing ends are tracked; closing them ends both pipes.
                addLink(appOut);
                addLink(carOut);
                car.start(carIn, carOut);
                in = appIn;
                out = appOut;
            }
            ObdProLib.preferences = MainActivity.preferences;
            // init returns the ECU addresses found, using the "protocol" setting, which defaults
            // to 0.
            List<Integer> ecus = elmLib.init(in, out, MainActivity.getIntSetting(0, "protocol"));
            // If no ECU answered or this run was superseded, it skips straight to the cleanup
            // below.
            if (!ecus.isEmpty() && thread == Thread.currentThread()) {
                int saved = MainActivity.preferences.getInt("LAST_ECU_ADDRESS", 0);
                // Reuses the saved address if it is still present. For example, with ECUs [0x7E8,
                // 0x7E9] and a saved 0x7E9 it picks 0x7E9; a saved 0 falls back to 0x7E8.
                elmLib.setEcuAddress(ecus.contains(saved) ? saved : ecus.get(0));
                StreamHandlerLib.service = true;
                report(3);
                if (ecus.size() > 1) {
                    CharSequence[] entries = new CharSequence[ecus.size()];
                    // Labels such as 2024 → "7e8" → "0x7E8".
                    for (int i = 0; i < entries.length; i++) entries[i] = "0x" + Integer.toHexString(ecus.get(i)).toUpperCase();
                    activity.runOnUiThread(() -> activity.showEcuChoice(entries));
                }
                // Blocks this thread until the library's loop returns.
                elmLib.runService();
            }
        } catch (Exception e) {
            // Any failure ends in the same cleanup as a normal return.
            e.fillInStackTrace();
        }
        // Only the current run cleans up, so an old run cannot close the links of a newer one.
        if (thread == Thread.currentThread()) {
            closeLinks();
            report(1);
        }
    }

    private void addLink(Closeable link) {
        synchronized (links) {
            links.add(link);
        }
    }
}
