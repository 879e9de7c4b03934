// Stand-in for the ads SDK's load executor (the same background pool as adsutil.AdsExecutors).
package adexecutors;

import java.util.concurrent.Executor;

public final class AdExecutors {
    public static final Executor background = adsutil.AdsExecutors.background;
}
