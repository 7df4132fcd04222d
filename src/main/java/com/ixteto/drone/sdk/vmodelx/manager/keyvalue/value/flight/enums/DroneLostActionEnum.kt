/*
 * Names the actions taken when the drone is lost, with findEnum mapping a raw code to one of them.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums

enum class DroneLostActionEnum(val value: Int) {
    UNKNOWN(0x00),
    BACK(0x01),             // 返航
    HOVER(0x02),            // 悬停
    LANDING(0x03),          // 降落
    CLIMB_1000M(0x04);      // 爬升1000m

    companion object {
        fun findEnum(value: Int): DroneLostActionEnum {
            DroneLostActionEnum.values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            // Codes outside 0x01 to 0x04 return UNKNOWN, the same constant as code 0x00.
            return UNKNOWN
        }
    }
}
