// Stand-in for Play Core's Tasks: a task already failed with an error.
package tasks;

import completion.CompletionSource;

public final class TaskResults {
    public static CompletionSource failed(Exception error) {
        CompletionSource source = new CompletionSource();
        source.error = error;
        source.done = true;
        return source;
    }
}
