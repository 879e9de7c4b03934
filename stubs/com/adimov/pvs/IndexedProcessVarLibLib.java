// Stand-in for the OBD library's process variable: a map of fields, by index (Integer) and by key (String).
package com.adimov.pvs;

import java.util.concurrent.ConcurrentHashMap;

public class IndexedProcessVarLibLib extends ConcurrentHashMap<Object, Object> {
    /** Putting null removes the field. */
    @Override
    public Object put(Object key, Object value) {
        return value == null ? remove(key) : super.put(key, value);
    }

    /** Field as an int (0 when absent). */
    public int getAsInt(int index) {
        Object v = get(index);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }
}
