/*
 * Maps integer TEC error codes to named values, with 0 meaning NORMAL and UNKNOWN as the fallback.
 */
package com.ixteto.drone.sdk.vmodelx.nest.entity

enum class TecErrorEnum (var value: Int){
    // @formatter:off
    NORMAL(0),
    COMMUNICATION_FAIL(1),
    ADDRESS_ERROR(2),
    REGISTER_ERROR(3),
    MODBUS1_ERROR(4),
    MODBUS2_ERROR(5),
    MODBUS3_ERROR(6),
    MODBUS4_ERROR(7),
    HEAT_POSITION(8),
    REFRIGERATION_POSITION(9),
    UNKNOWN(-1);

    companion object {
        /**
         * Returns the first constant whose value equals the code, so 9 gives
         * REFRIGERATION_POSITION and 10 gives UNKNOWN.
         */
        fun findEnum(value: Int): TecErrorEnum {
            for (tee in TecErrorEnum.values()) {
                if (tee.value == value) {
                    return tee
                }
            }
            return UNKNOWN
        }
    }
    // @format:on
}
