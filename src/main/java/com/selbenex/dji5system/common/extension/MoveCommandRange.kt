/*
 * Holds the bounds that toParam clamps each MoveCommand axis to. The ranges are symmetric, and
 * pitch and roll share one range.
 */
package com.selbenex.dji5system.common.extension

internal object MoveCommandRange {
    const val PITCH_ROLL_MIN = -23.0
    const val PITCH_ROLL_MAX = 23.0
    const val VERTICAL_MIN = -6.0
    const val VERTICAL_MAX = 6.0
    const val YAW_MIN = -100.0
    const val YAW_MAX = 100.0
}
