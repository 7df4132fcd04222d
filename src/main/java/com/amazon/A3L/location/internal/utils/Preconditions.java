/*
 * Throws IllegalArgumentException when a condition is false; the three overloads differ only in
 * how the message is built.
 */
package com.amazon.A3L.location.internal.utils;

/**
 * @hide
 */
public class Preconditions {
    public static void checkArgument(boolean bl, Object errorMessage) {
        if (!bl) {
            // String.valueOf turns a null message into the text "null" instead of failing.
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static void checkArgument(boolean bl, String errorFormat, Object ... args) {
        if (!bl) {
            // The message is formatted only when the check fails, so a passing check does not pay
            // for String.format.
            throw new IllegalArgumentException(String.format(errorFormat, args));
        }
    }

    public static void checkArgument(boolean bl) {
        if (!bl) {
            throw new IllegalArgumentException();
        }
    }
}
