/*
 * Converts an f-number Float to the SDK aperture enum, falling back to UNKNOWN.
 */
package com.selbenex.dji4system.common.extension

import dji.common.camera.SettingsDefinitions.Aperture.*

fun Float.toSdkAperture() = when(this) {
    // Matching is exact Float equality. A value computed as 2.7999 instead of the literal 2.8F
    // matches no branch and becomes UNKNOWN.
    1.6F -> F_1_DOT_6
    1.7F -> F_1_DOT_7
    1.8F -> F_1_DOT_8
    2.0F -> F_2
    2.2F -> F_2_DOT_2
    2.4F -> F_2_DOT_4
    2.5F -> F_2_DOT_5
    2.6F -> F_2_DOT_6
    2.8F -> F_2_DOT_8
    3.2F -> F_3_DOT_2
    3.4F -> F_3_DOT_4
    3.5F -> F_3_DOT_5
    4.0F -> F_4
    4.5F -> F_4_DOT_5
    4.8F -> F_4_DOT_8
    5.0F -> F_5
    5.6F -> F_5_DOT_6
    6.3F -> F_6_DOT_3
    6.8F -> F_6_DOT_8
    7.1F -> F_7_DOT_1
    8.0F -> F_8
    9.0F -> F_9
    9.6F -> F_9_DOT_6
    10.0F -> F_10
    11.0F -> F_11
    13.0F -> F_13
    14.0F -> F_14
    16.0F -> F_16
    18.0F -> F_18
    19.0F -> F_19
    20.0F -> F_20
    22.0F -> F_22
    else -> UNKNOWN
}
