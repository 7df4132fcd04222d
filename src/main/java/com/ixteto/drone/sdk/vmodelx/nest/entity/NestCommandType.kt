/*
 * Maps integer nest command codes to named constants in hex ranges: 0x01 to 0x08 for motor and
 * position commands, 0x10 to 0x17 for system, power and charging, 0x20 to 0x28 for status and
 * battery info plus AUTO_CHECK_SYSTEM, and 0x30 to 0x31 for auto commands.
 */
package com.ixteto.drone.sdk.vmodelx.nest.entity

//机巢命令类型
enum class NestCommandType(var value: Int) {
    CABIN_COMMAND(0x01),
    POSITION_X_TO_CENTER(0x02),
    POSITION_Y_TO_CENTER(0x03),
    MOTOR_DRIVER_POWER(0x04),
    MOTOR_DRIVER_BOARD_RESETS(0x05),
    MOTOR_DRIVER_BOARD_CONFIG(0x06),
    MOTOR_RETURN_TO_ZERO(0x07),
    MPOSITION_Z_TO_CENTER(0x08),
    NEST_SYSTEM_CONFIG(0x10),
    NEST_SYSTEM_RESETS(0x11),
    DRONE_CHARGING(0x12),
    DRONE_SWITCH_ON_OFF(0x13),
    AIR_CONDITIONING(0x14),
    SOFT_STOP_ABRUPTLY(0x15),
    UPS_POWER_SUPPLY(0x16),
    BATTERY_CHARGE_RESET(0x17),
    NEST_STATUS_INFO(0x20),
    BATTERY_DYNAMIC_INFO(0x21),
    BATTERY_STATIC_INFO(0x22),
    SPARE_BATTERY_INFO(0x23),
    MOTOR_DRIVE_BOARD_STATUS(0x25),
    Z_ROD_STATUS(0x27),
    AUTO_CHECK_SYSTEM(0x28),
    AUTO_COMMAND(0x30),
    AUTO_COMMAND_FINISH(0x31),
    /**
     * Unlike the other enums here, the fallback is 0 rather than -1, so findEnum(0) matches
     * UNKNOWN directly.
     */
    UNKNOWN(0);

    companion object {
        /**
         * Linear scan: findEnum(0x21) gives BATTERY_DYNAMIC_INFO, while a gap such as 0x24 or 0x09
         * gives UNKNOWN.
         */
        fun findEnum(value: Int): NestCommandType {
            values().forEach { NestCommandType ->
                if (NestCommandType.value == value) {
                    return NestCommandType
                }
            }
            return UNKNOWN
        }
    }
}
