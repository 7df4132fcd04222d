/*
 * Names the drone flight modes by integer code, with two checks on whether the drone is armed or
 * flying.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums

enum class DroneFlightModeEnum(var value: Int) {
    DISARM(0x00),       // 停桨
    LANDED(0x01),       // 降落
    LANDING(0x02),      // 降落中
    TAKEOFF(0x03),      // 起飞
    ATTITUDE(0x04),     // 姿态模式
    GPS(0x05),          // gps模式
    WORKING(0x06),      // 任务执行中
    UNKNOWN(0xff);  // 未知模式

    /**
     * True for LANDING, TAKEOFF, ATTITUDE, GPS and WORKING; false for DISARM, LANDED and UNKNOWN.
     */
    fun isFlying() = this != DISARM && this != UNKNOWN && this != LANDED

    /**
     * Same as isFlying except that LANDED also counts, so a landed drone with turning props gives
     * true here.
     */
    fun isArmOrFlying() = this != DISARM && this != UNKNOWN

    companion object {
        fun findEnum(value: Int): DroneFlightModeEnum {
            DroneFlightModeEnum.values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            // An unlisted code such as 0x07 returns UNKNOWN, which makes both checks above false.
            return UNKNOWN
        }
    }
}
