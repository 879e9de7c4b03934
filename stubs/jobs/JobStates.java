// Stand-in for kotlinx.coroutines' job state markers (JobSupport): completion markers and state unboxing.
package jobs;

public class JobStates {
    /** Returned when a job was completed already. */
    public static final Object alreadyCompleting = new Object();

    /** The value held by a state; this stand-in boxes no state, so the state is the value. */
    public static Object unbox(Object state) {
        return state;
    }
}
