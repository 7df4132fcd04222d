/*
 * Maps integer remote-controller direction codes to constants: 0 to 8 are center and eight stick
 * directions, and 9 to 11 are roll positions.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums

enum class RcDirectionEnum(val value: Int) {
    CENTER(0),
    RIGHT(1),
    RIGHT_TOP(2),
    TOP(3),
    LEFT_TOP(4),
    LEFT(5),
    LEFT_BOTTOM(6),
    BOTTOM(7),
    RIGHT_BOTTOM(8),
    ROLL_CENTER(9),
    ROLL_RIGHT(10),
    ROLL_LEFT(11),
    UNKNOWN(-1);

    companion object {
        /**
         * Any code outside -1 to 11 returns UNKNOWN, the same constant as code -1.
         */
        fun findEnum(value: Int): RcDirectionEnum {
            return values().find {
                it.value == value
            } ?: UNKNOWN
        }
    }
}
