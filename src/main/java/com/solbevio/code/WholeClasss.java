package com.solbevio.code;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of app classes by name, so the library layer can start app screens it cannot import.
 */
public class WholeClasss {
    private static final Map<String, Class<?>> classes = new HashMap<>();

    public static void put(String key, Class<?> cls) {
        classes.put(key, cls);
    }

    public static Class<?> get(String key) {
        return classes.get(key);
    }
}
