/*
 * Maps integer temperature sensor error codes to named values, using the same codes 0 to 7 as
 * TecErrorEnum but without its two position codes.
 */
package com.ixteto.drone.sdk.vmodelx.nest.entity

enum class TempErrorEnum(var value: Int) {
    // @formatter:off
    NORMAL(0),
    COMMUNICATION_FAIL(1),
    ADDRESS_ERROR(2),
    REGISTER_ERROR(3),
    MODBUS1_ERROR(4),
    MODBUS2_ERROR(5),
    MODBUS3_ERROR(6),
    MODBUS4_ERROR(7),
    UNKNOWN(-1);

    companion object {
        /**
         * Returns UNKNOWN for any code without a match, for example 8.
         */
        fun findEnum(value: Int): TempErrorEnum {
            for (tee in TempErrorEnum.values()) {
                if (tee.value == value) {
                    return tee
                }
            }
            return UNKNOWN
        }
    }
    // @format:on
}
