package app.obd;

/**
 * One file of the log list: its name as shown and its absolute path.
 */
public final class LogFileItem {
    public String name;
    public String path;
}
