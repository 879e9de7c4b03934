/*
 * Finishes an in-app update once the install state reports status 11. It reaches the UpdateManager
 * held as the MetaKeyHelper's target and, when that manager's service has a binder, posts a
 * completion task for the app's package to the binder's handler. Without a binder it logs error -9
 * and creates a failed task result instead.
 */
package app.obd;

import android.util.Log;

import binding.ServiceBinder;

import com.google.android.play.core.install.InstallState;

import appupdate.UpdateManager;
import appupdate.UpdateService;
import appupdate.UpdateTask;
import completion.CompletionSource;
import helpers.MetaKeyHelper;
import installerrors.InstallError;
import logging.TaggedLogger;
import tasks.TaskResults;

public final class UpdateCompletionListener {
  public final MetaKeyHelper manager;

  public UpdateCompletionListener(MetaKeyHelper manager) {
    this.manager = manager;
  }

  public final void completeUpdateIfDownloaded(InstallState installState) {
    // Any other install status is ignored.
    if (installState.installStatus == 11) {
      UpdateManager updateManager = (UpdateManager) manager.target;
      String packageName = updateManager.context.getPackageName();
      UpdateService updateService = updateManager.service;
      ServiceBinder binder = updateService.binder;
      if (binder == null) {
        Object[] errorArgs = {-9};
        TaggedLogger logger = UpdateService.logger;
        // Level 6 is Log.ERROR, so the message is only formatted when error logging is enabled for
        // the PlayCore tag.
        if (Log.isLoggable("PlayCore", 6)) {
          Log.e("PlayCore", TaggedLogger.format(logger.tag, "onError(%d)", errorArgs));
        }
        TaskResults.failed(new InstallError(-9));
        return;
      }
      Object[] logArgs = {packageName};
      UpdateService.logger.info("completeUpdate(%s)", logArgs);
      CompletionSource completionSource = new CompletionSource();
      // The completion task is wrapped in a second UpdateTask built on the binder, and that
      // wrapper is what gets posted.
      UpdateTask completeTask = new UpdateTask(updateService, completionSource, completionSource, packageName, 1);
      binder.getHandler().post(new UpdateTask(binder, completionSource, completionSource, completeTask, 2));
    }
  }
}
