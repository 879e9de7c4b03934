// Stand-in for Play Core's app-update service connection: binder is null (no store to bind to) unless a test sets one.
package appupdate;

import binding.ServiceBinder;
import logging.TaggedLogger;

public final class UpdateService {
    public static final TaggedLogger logger = new TaggedLogger("AppUpdateService");
    public ServiceBinder binder;
}
