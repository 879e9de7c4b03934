// Stand-in for a string helper (string templates): joins the parts.
package util;

public class Strings {
    public static String concat(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }
}
