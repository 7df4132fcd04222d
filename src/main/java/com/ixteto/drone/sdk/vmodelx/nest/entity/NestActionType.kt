/*
 * Maps integer action codes, both small values and hex command words, to named constants, falling
 * back to UNKNOWN (-1).
 */
package com.ixteto.drone.sdk.vmodelx.nest.entity

enum class NestActionType(var value: Int) {
    AUTO(1),
    MANUAL(2),
    STOP(3),
    NORMAL(0x55AA),
    ONE_KEY_FLIGHT(0x3001),
    ONE_KEY_LANDING(0x3002),
    UNKNOWN(-1);

    companion object {
        /**
         * Linear scan: findEnum(0x3001) gives ONE_KEY_FLIGHT; values 1 to 3 are the ones
         * NestDataUtil.isShortCommand accepts.
         */
        fun findEnum(value: Int): NestActionType {
            values().forEach { NestActionType ->
                if (NestActionType.value == value) {
                    return NestActionType
                }
            }
            return UNKNOWN
        }
    }
}
