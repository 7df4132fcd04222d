/*
 * Maps integer motor-driver state codes 0 to 3 to named constants, falling back to UNKNOWN (-1).
 */
package com.ixteto.drone.sdk.vmodelx.nest.entity

enum class MotorDriverStateEnum(var value :Int) {
    NORMAL(0),
    NO_INIT(1),
    INIT_ING(2),
    INIT_FINISH(3),
    UNKNOWN(-1);

    companion object{
        /**
         * Linear scan: findEnum(2) gives INIT_ING, and any unlisted code, such as 5, gives
         * UNKNOWN.
         */
        fun findEnum(value: Int): MotorDriverStateEnum {
            values().forEach {MotorDriverState ->
                if(MotorDriverState.value == value){
                    return MotorDriverState
                }
            }
            return UNKNOWN
        }
    }
}
