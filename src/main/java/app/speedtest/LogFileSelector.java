package app.speedtest;

import app.obd.LogFileSelectionListener;

/**
 * Passes taps on the rows of the banner-free log list (adapter mode 1) to the selection listener
 * by the row's bound position (ActionClickListener kind 1).
 */
public final class LogFileSelector {
    public final LogFileSelectionListener selectionListener;

    public LogFileSelector(LogFileSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }
}
