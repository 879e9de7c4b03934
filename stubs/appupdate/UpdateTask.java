// Stand-in for Play Core's service tasks: kind 2 runs a task on the binder's handler, kind 1 completes the update
// call (nothing to install here) by finishing its completion source.
package appupdate;

import binding.ServiceBinder;
import completion.CompletionSource;

public final class UpdateTask implements Runnable {
    private final CompletionSource source;
    private final UpdateTask task;

    public UpdateTask(UpdateService service, CompletionSource source, CompletionSource result, String packageName, int kind) {
        this.source = source;
        this.task = null;
    }

    public UpdateTask(ServiceBinder binder, CompletionSource source, CompletionSource result, UpdateTask task, int kind) {
        this.source = source;
        this.task = task;
    }

    @Override
    public void run() {
        if (task != null) {
            task.run();
        } else {
            source.done = true;
        }
    }
}
