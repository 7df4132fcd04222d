/*
 * Checks and names the granularity codes 0, 1 and 2.
 */
package com.amazon.A3L.location.internal.utils;

/**
 * @hide
 */
public final class GranularityHelper {
    /**
     * Accepts only 0, 1 or 2 and returns the value unchanged, so it can be used inline; any other
     * value throws IllegalArgumentException with a formatted message.
     */
    public static int checkGranularity(int granularity) {
        Preconditions.checkArgument(granularity == 0 || granularity == 1 || granularity == 2, "granularity %d must be a Granularity.GRANULARITY_* constant", granularity);
        return granularity;
    }

    /**
     * Maps 0 to permission level, 1 to coarse and 2 to fine; any other value throws
     * IllegalArgumentException with no message.
     */
    public static String convertGranularityToString(int granularity) {
        if (granularity != 0) {
            if (granularity != 1) {
                if (granularity == 2) {
                    return A3LLocationConstants.GRANULARITY_FINE;
                }
                throw new IllegalArgumentException();
            }
            return A3LLocationConstants.GRANULARITY_COARSE;
        }
        return A3LLocationConstants.GRANULARITY_PERMISSION_LEVEL;
    }
}
