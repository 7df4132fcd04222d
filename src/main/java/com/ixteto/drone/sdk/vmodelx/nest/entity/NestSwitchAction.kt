/*
 * Maps integer switch actions 1 to 4 to named constants, with UNKNOWN (-1) as the fallback.
 */
package com.ixteto.drone.sdk.vmodelx.nest.entity

/**
 * 执行动作
 */
enum class NestSwitchAction(var value: Int) {
    OPEN(1),
    CLOSE(2),
    STOP(3),
    AUTO_CHECK(4),
    UNKNOWN(-1);

    companion object {
        /**
         * Linear scan: findEnum(2) gives CLOSE, while 0 or 5 give UNKNOWN.
         */
        fun findEnum(value: Int): NestSwitchAction {
            values().forEach { nestSwitchAction ->
                if (nestSwitchAction.value == value) {
                    return nestSwitchAction
                }
            }
            return UNKNOWN
        }
    }
}
