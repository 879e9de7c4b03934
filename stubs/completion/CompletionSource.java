// Stand-in for Play Core's task completion source.
package completion;

public final class CompletionSource {
    public boolean done;
    public Exception error;
}
