package app.exception;

/**
 * The device's API level, read through reflection; null where android.os.Build is missing.
 */
public final class ApiLevel {
    public static Integer sdkVersion;

    static {
        try {
            sdkVersion = (Integer) Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
        } catch (ReflectiveOperationException | ClassCastException ignored) {
            sdkVersion = null;
        }
    }
}
