// Stand-in for kotlinx.coroutines' ScopeCoroutine: a job that completes once with a result.
package scopes;

import jobs.JobStates;

public class ScopedCoroutine {
    public boolean completed;
    public Object state;

    /** Completes with result and returns it, or JobStates.alreadyCompleting when completed before. */
    public Object complete(Object result) {
        if (completed) {
            return JobStates.alreadyCompleting;
        }
        completed = true;
        state = result;
        return result;
    }
}
