/*
 * Clears the static singleton fields of the listed classes through reflection, so that the next
 * getInstance call builds a new object. Tests call reset() first, before touching any of those
 * classes.
 */
package com.solbevio.testing;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Robolectric keeps static fields between tests: drops the app's singletons so each test starts anew. */
public final class AppState {
    /**
     * The classes are named as strings and loaded with Class.forName. A name that no longer
     * matches a class makes reset() fail, and does not skip it quietly.
     */
    private static final String[] SINGLETONS = {
            "com.solbevio.code.engine.DataEngine", "com.solbevio.code.engine.CsBtEngine",
            "com.solbevio.code.util.PrefsUtil", "com.solbevio.code.util.StandardUtil",
            "com.solbevio.code.util.CacheUtil", "com.solbevio.code.util.LanguageUIUtil",
            "com.solbevio.code.util.ActivityUtil", "com.solbevio.code.db.DBUtil",
            "com.solbevio.code.db.RoleDBUtil", "com.solbevio.code.db.RoleDataDBUtil",
            "com.solbevio.code.db.RoleDataDayDBUtil", "com.solbevio.code.db.RoleDataWeekDBUtil",
            "com.solbevio.code.db.RemindWeightDBUtil", "com.solbevio.code.db.PushDataDBUtil",
            "com.solbevio.code.db.SyncDataDBUtil", "com.solbevio.code.db.ScaleInfoDB",
            "com.solbevio.btlib.protocal.straightFrameFactory",
            "androidx.localbroadcastmanager.content.LocalBroadcastManager"};

    private AppState() {
    }

    public static void reset() {
        for (String name : SINGLETONS) {
            try {
                for (Field f : Class.forName(name).getDeclaredFields()) {
                    // Only static, non-final reference fields are cleared. A final field cannot be
                    // changed here, and setting a primitive field to null would throw.
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                            && !f.getType().isPrimitive()) {
                        f.setAccessible(true);
                        // A null target is allowed because the field is static.
                        f.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                // A reflection failure becomes an AssertionError, so the test fails at once.
                throw new AssertionError(e);
            }
        }
    }
}
