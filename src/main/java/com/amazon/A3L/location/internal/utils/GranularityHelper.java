package com.amazon.A3L.location.internal.utils;

/**
 * @hide
 */
public final class GranularityHelper {
    /**
     * Accepts only 0, 1 or 2 and returns the value unchanged, so the check can be used inline.
     */
    public static int checkGranularity(int n) {
        Preconditions.checkArgument(n == 0 || n == 1 || n == 2, "granularity %d must be a Granularity.GRANULARITY_* constant", n);
        return n;
    }

    /**
     * Maps 0, 1 and 2 to the permission-level, coarse and fine names. Any other value throws an
     * IllegalArgumentException with no message.
     */
    public static String convertGranularityToString(int n) {
        if (n != 0) {
            if (n != 1) {
                if (n == 2) {
                    return A3LLocationConstants.GRANULARITY_FINE;
                }
                throw new IllegalArgumentException();
            }
            return A3LLocationConstants.GRANULARITY_COARSE;
        }
        return A3LLocationConstants.GRANULARITY_PERMISSION_LEVEL;
    }
}
