/*
 * Names the flight controller's main modes by integer code, with findEnum mapping a raw code back
 * to its mode.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums

enum class FlightControlMainModeEnum(var value: Int) {
    UNKNOWN(0x00),
    ATTITUDE(0x01),     // 姿态模式
    GPS(0x02),          // gps模式
    IOC(0x03),          // 一键起飞
    STARPOINT(0x04);    // 返航模式

    companion object {
        fun findEnum(value: Int): FlightControlMainModeEnum {
            FlightControlMainModeEnum.values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            // Codes outside 0x01 to 0x04, such as 0x05, return UNKNOWN, the same as 0x00.
            return UNKNOWN
        }
    }
}
