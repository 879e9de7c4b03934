// Stand-in for the ads SDK's executors: a background pool and a serial one, on daemon threads.
package adsutil;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class AdsExecutors {
    private static final ThreadFactory DAEMON = r -> {
        Thread t = new Thread(r, "ads");
        t.setDaemon(true);
        return t;
    };
    public static final Executor background = Executors.newCachedThreadPool(DAEMON);
    public static final Executor serial = Executors.newSingleThreadExecutor(DAEMON);
}
