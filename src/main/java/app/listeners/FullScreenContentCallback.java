package app.listeners;

import app.obd.AppOpenManager;

import com.ralvavio.main.torobid.activity.LogFilesListActivity;

/**
 * The app's content callback of a full-screen ad, as the ads SDK calls it: kinds 1-3 are the
 * interstitials of AdLoadCallback (HelpActivity, LogFilesListActivity, MainActivity), kind 4 the
 * app-open ad of AppOpenManager.
 */
public final class FullScreenContentCallback {
    public final Object owner;
    public final int kind;

    public FullScreenContentCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    public void onAdShowedFullScreenContent() {
        if (kind == 4) {
            AppOpenManager.isShowingAd = true;
        }
    }

    /** A closed ad is used up: the app-open ad loads the next one, the log list opens the chosen log. */
    public void onAdDismissedFullScreenContent() {
        if (kind == 4) {
            AppOpenManager.isShowingAd = false;
            ((AppOpenManager) owner).appOpenAd = null;
            ((AppOpenManager) owner).loadAd();
            return;
        }
        AdLoadCallback callback = (AdLoadCallback) owner;
        // Clears the activity's interstitial as a failed load does.
        callback.onLoadFailed(null);
        if (kind == 2) {
            LogFilesListActivity list = (LogFilesListActivity) callback.owner;
            list.openLog(list.selectedPath);
        }
    }
}
