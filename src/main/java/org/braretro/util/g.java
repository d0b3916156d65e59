package org.braretro.util;

import kotlin.jvm.internal.Intrinsics;

/**
 * Null checks and helpers of the Kotlin compiler, under the short name the Java code calls them by;
 * each one hands on to kotlin.jvm.internal.Intrinsics.
 */
public final class g {

    private g() {
    }

    /** A null parameter throws NullPointerException naming the parameter. */
    public static void d(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    /** A null value throws NullPointerException quoting the expression that gave it. */
    public static void c(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** Null-safe equals. */
    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /** Concatenation with a null-tolerant left side. */
    public static String f(String self, Object other) {
        return Intrinsics.stringPlus(self, other);
    }
}
