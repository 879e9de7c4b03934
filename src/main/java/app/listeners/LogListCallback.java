/*
 * Asks the log list activity to load an ad at offset + 8, both when a page loads and on retry, so
 * an offset of 0 gives loadAdAt(8) either way.
 */
package app.listeners;

import com.ralvavio.main.torobid.activity.LogFilesListActivity;

public final class LogListCallback extends ads.LoadCallback {
    public final int offset;
    public final LogFilesListActivity activity;

    public LogListCallback(LogFilesListActivity logFilesListActivity, int i) {
        this.activity = logFilesListActivity;
        this.offset = i;
    }

    @Override
    public final void onPageLoaded(ads.LoadEvent loadEvent) {
        this.activity.loadAdAt(this.offset + 8);
    }

    @Override
    public final void onRetry() {
        this.activity.loadAdAt(this.offset + 8);
    }
}
