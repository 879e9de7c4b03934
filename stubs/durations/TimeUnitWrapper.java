// Stand-in for Kotlin's DurationUnit: wraps a java.util.concurrent.TimeUnit.
package durations;

import java.util.concurrent.TimeUnit;

public class TimeUnitWrapper {
    public final TimeUnit timeUnit;

    public TimeUnitWrapper(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }
}
