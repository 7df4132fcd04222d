// Stand-in for the A3L location SDK's PriorityHelper: checks and names request priorities.
package com.amazon.A3L.location.internal.utils;

import com.amazon.A3L.location.A3LPriority;

/**
 * @hide
 */
public final class PriorityHelper {

    public static int checkPriority(int priority) {
        Preconditions.checkArgument(priority == A3LPriority.PRIORITY_HIGH_ACCURACY
                || priority == A3LPriority.PRIORITY_BALANCED_POWER_ACCURACY
                || priority == A3LPriority.PRIORITY_LOW_POWER
                || priority == A3LPriority.PRIORITY_PASSIVE, "priority %d must be a Priority.PRIORITY_* constant", priority);
        return priority;
    }

    public static String convertPriorityToString(int priority) {
        switch (priority) {
            case A3LPriority.PRIORITY_HIGH_ACCURACY:
                return A3LLocationConstants.HIGH_ACCURACY_TO_STRING;
            case A3LPriority.PRIORITY_BALANCED_POWER_ACCURACY:
                return A3LLocationConstants.BALANCED_POWER_ACCURACY_TO_STRING;
            case A3LPriority.PRIORITY_LOW_POWER:
                return A3LLocationConstants.LOW_POWER_TO_STRING;
            case A3LPriority.PRIORITY_PASSIVE:
                return A3LLocationConstants.PASSIVE_TO_STRING;
            default:
                throw new IllegalArgumentException();
        }
    }
}
