/*
 * Maps an integer scram action code, 0 to 2, to its enum constant by scanning the constants in
 * order.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.enums

/**
 * 0 none
 * 1 start
 * 2 stop
 * */
enum class NestScramActionEnum(var value: Int) {
    NEST_SCRAM_ACTION_UNKNOWN(0),
    NEST_SCRAM_ACTION_START(1),
    NEST_SCRAM_ACTION_STOP(2),
    ;

    companion object {
        /**
         * 根据值获取业务枚举
         */
        fun findEnum(value: Int): NestScramActionEnum {
            values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            // Codes above 2 or negative, for example -1, fall back to NEST_SCRAM_ACTION_UNKNOWN,
            // the same result as code 0.
            return NEST_SCRAM_ACTION_UNKNOWN
        }
    }
}
