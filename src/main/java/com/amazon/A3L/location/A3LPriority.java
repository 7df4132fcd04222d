/*
 * Groups integer location request priority constants inside an annotation type.
 */
package com.amazon.A3L.location;

public @interface A3LPriority {

    int PRIORITY_HIGH_ACCURACY = 100;
    int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    int PRIORITY_LOW_POWER = 104;
    int PRIORITY_PASSIVE = 105;

}
