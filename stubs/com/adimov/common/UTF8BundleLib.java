// Stand-in for the OBD library's bundle loader: reads a UTF-8 properties file from the class path.
package com.adimov.common;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public final class UTF8BundleLib {
    private static final Map<String, ResourceBundle> cache = new HashMap<>();

    /** The bundle named like "a.b.codes" (file a/b/codes.properties), or null when missing. */
    public static synchronized ResourceBundle getBundle(String name) {
        ResourceBundle bundle = cache.get(name);
        if (bundle == null) {
            try (InputStream in = UTF8BundleLib.class.getClassLoader()
                    .getResourceAsStream(name.replace('.', '/') + ".properties")) {
                if (in == null) return null;
                bundle = new PropertyResourceBundle(new InputStreamReader(in, StandardCharsets.UTF_8));
                cache.put(name, bundle);
            } catch (Exception e) {
                return null;
            }
        }
        return bundle;
    }
}
