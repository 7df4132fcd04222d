/*
 * Converts between plain f-number floats and the SDK's CameraAperture values, in both directions.
 * toCameraAperture compares the float exactly against each listed constant, so a value missing
 * from the table, such as 2.7f, gives UNKNOWN. toAperture gives the float back, or null for
 * UNKNOWN. Both tables list the same pairs, so any listed float survives a round trip unchanged.
 */
package com.selbenex.dji5system.common.extension

import dji.sdk.keyvalue.value.camera.CameraAperture

/**
 * Float matching is exact equality: 1.0f hits the 1f branch, but a computed 1.4000001f falls
 * through to UNKNOWN.
 */
internal fun Float.toCameraAperture() = when (this) {
    0.5f -> CameraAperture.F0_5
    0.7f -> CameraAperture.F0_7
    0.8f -> CameraAperture.F0_8
    0.9f -> CameraAperture.F0_9
    0.95f -> CameraAperture.F0_95
    1f -> CameraAperture.F1_0
    1.1f -> CameraAperture.F1_1
    1.2f -> CameraAperture.F1_2
    1.4f -> CameraAperture.F1_4
    1.6f -> CameraAperture.F1_6
    1.7f -> CameraAperture.F1_7
    1.8f -> CameraAperture.F1_8
    2f -> CameraAperture.F2
    2.2f -> CameraAperture.F2_2
    2.4f -> CameraAperture.F2_4
    2.5f -> CameraAperture.F2_5
    2.8f -> CameraAperture.F2_8
    3.2f -> CameraAperture.F3_2
    3.3f -> CameraAperture.F3_3
    3.4f -> CameraAperture.F3_4
    3.5f -> CameraAperture.F3_5
    4f -> CameraAperture.F4
    4.4f -> CameraAperture.F4_4
    4.5f -> CameraAperture.F4_5
    4.8f -> CameraAperture.F4_8
    5f -> CameraAperture.F5
    5.6f -> CameraAperture.F5_6
    6.3f -> CameraAperture.F6_3
    6.7f -> CameraAperture.F6_7
    6.8f -> CameraAperture.F6_8
    7.1f -> CameraAperture.F7_1
    8f -> CameraAperture.F8
    9f -> CameraAperture.F9
    9.5f -> CameraAperture.F9_5
    9.6f -> CameraAperture.F9_6
    10f -> CameraAperture.F10
    11f -> CameraAperture.F11
    13f -> CameraAperture.F13
    14f -> CameraAperture.F14
    16f -> CameraAperture.F16
    18f -> CameraAperture.F18
    19f -> CameraAperture.F19
    20f -> CameraAperture.F20
    22f -> CameraAperture.F22
    25f -> CameraAperture.F25
    27f -> CameraAperture.F27
    29f -> CameraAperture.F29
    32f -> CameraAperture.F32
    36f -> CameraAperture.F36
    38f -> CameraAperture.F38
    40f -> CameraAperture.F40
    45f -> CameraAperture.F45
    51f -> CameraAperture.F51
    54f -> CameraAperture.F54
    57f -> CameraAperture.F57
    64f -> CameraAperture.F64
    72f -> CameraAperture.F72
    76f -> CameraAperture.F76
    80f -> CameraAperture.F80
    90f -> CameraAperture.F90
    107f -> CameraAperture.F107
    128f -> CameraAperture.F128
    180f -> CameraAperture.F180
    256f -> CameraAperture.F256
    // The 666f branch is the only input that yields F_AUTO, and toAperture maps F_AUTO back to
    // 666f.
    666f -> CameraAperture.F_AUTO
    else -> CameraAperture.UNKNOWN
}

/**
 * This when has no else branch, so it must name every CameraAperture entry; a new entry in the
 * enum stops compilation here until it is mapped. Every named entry except UNKNOWN gives its
 * f-number, for example F2_8 gives 2.8f.
 */
internal fun CameraAperture.toAperture() = when (this) {
    CameraAperture.F_AUTO -> 666f
    CameraAperture.F0_5 -> 0.5f
    CameraAperture.F0_7 -> 0.7f
    CameraAperture.F0_8 -> 0.8f
    CameraAperture.F0_9 -> 0.9f
    CameraAperture.F0_95 -> 0.95f
    CameraAperture.F1_0 -> 1f
    CameraAperture.F1_1 -> 1.1f
    CameraAperture.F1_2 -> 1.2f
    CameraAperture.F1_4 -> 1.4f
    CameraAperture.F1_6 -> 1.6f
    CameraAperture.F1_7 -> 1.7f
    CameraAperture.F1_8 -> 1.8f
    CameraAperture.F2 -> 2f
    CameraAperture.F2_2 -> 2.2f
    CameraAperture.F2_4 -> 2.4f
    CameraAperture.F2_5 -> 2.5f
    CameraAperture.F2_8 -> 2.8f
    CameraAperture.F3_2 -> 3.2f
    CameraAperture.F3_3 -> 3.3f
    CameraAperture.F3_4 -> 3.4f
    CameraAperture.F3_5 -> 3.5f
    CameraAperture.F4 -> 4f
    CameraAperture.F4_4 -> 4.4f
    CameraAperture.F4_5 -> 4.5f
    CameraAperture.F4_8 -> 4.8f
    CameraAperture.F5 -> 5f
    CameraAperture.F5_6 -> 5.6f
    CameraAperture.F6_3 -> 6.3f
    CameraAperture.F6_7 -> 6.7f
    CameraAperture.F6_8 -> 6.8f
    CameraAperture.F7_1 -> 7.1f
    CameraAperture.F8 -> 8f
    CameraAperture.F9 -> 9f
    CameraAperture.F9_5 -> 9.5f
    CameraAperture.F9_6 -> 9.6f
    CameraAperture.F10 -> 10f
    CameraAperture.F11 -> 11f
    CameraAperture.F13 -> 13f
    CameraAperture.F14 -> 14f
    CameraAperture.F16 -> 16f
    CameraAperture.F18 -> 18f
    CameraAperture.F19 -> 19f
    CameraAperture.F20 -> 20f
    CameraAperture.F22 -> 22f
    CameraAperture.F25 -> 25f
    CameraAperture.F27 -> 27f
    CameraAperture.F29 -> 29f
    CameraAperture.F32 -> 32f
    CameraAperture.F36 -> 36f
    CameraAperture.F38 -> 38f
    CameraAperture.F40 -> 40f
    CameraAperture.F45 -> 45f
    CameraAperture.F51 -> 51f
    CameraAperture.F54 -> 54f
    CameraAperture.F57 -> 57f
    CameraAperture.F64 -> 64f
    CameraAperture.F72 -> 72f
    CameraAperture.F76 -> 76f
    CameraAperture.F80 -> 80f
    CameraAperture.F90 -> 90f
    CameraAperture.F107 -> 107f
    CameraAperture.F128 -> 128f
    CameraAperture.F180 -> 180f
    CameraAperture.F256 -> 256f
    // This branch makes the return type Float?, so callers have to handle a missing aperture.
    CameraAperture.UNKNOWN -> null
}
