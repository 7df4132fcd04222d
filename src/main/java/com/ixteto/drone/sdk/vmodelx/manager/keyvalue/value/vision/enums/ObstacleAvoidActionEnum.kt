/*
 * Maps integer codes to obstacle-avoidance actions, and fromValue scans the constants in order for
 * a match.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.vision.enums

enum class ObstacleAvoidActionEnum(val value: Int) {
    CLOSE(0),
    STOP(1),
    BYPASS(2);

    companion object {
        fun fromValue(value: Int): ObstacleAvoidActionEnum {
            for (e in ObstacleAvoidActionEnum.values()) {
                if (e.value == value) {
                    return e
                }
            }
            // Any unmatched code, such as 7 or -1, yields CLOSE.
            return CLOSE
        }
    }
}
