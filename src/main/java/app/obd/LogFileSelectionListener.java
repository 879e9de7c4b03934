package app.obd;

/**
 * Told which row of the log list was tapped; the position counts banner rows too.
 */
public interface LogFileSelectionListener {
    void showItemMenu(int position);
}
