/*
 * Names the task states by integer code, with findEnum mapping a raw code to its state.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums

enum class DroneWorkStateEnum(var value: Int) {
    PAUSE(0x01),            // 任务暂停
    RUNNING(0x02),          // 任务执行中
    COMPLETED(0x03),        // 任务完成
    UNUSUAL(0x04),          // 任务异常，停止
    /**
     * UNKNOWN carries code 0x00 but is declared last, so its ordinal is 4 while its value is 0.
     */
    UNKNOWN(0x00);

    companion object {
        fun findEnum(value: Int): DroneWorkStateEnum {
            DroneWorkStateEnum.values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            // Codes above 0x04, such as 0x05, return UNKNOWN, just as 0x00 does.
            return UNKNOWN
        }
    }
}
