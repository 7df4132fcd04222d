/*
 * Maps recording status codes to constants by scanning them in order.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class RecordStatusEnum(var value: Int) {
    /**
     * UNKNOWN has ordinal 0 but value 0xff, while START holds 0x00. Unmatched codes such as 0x03
     * return UNKNOWN.
     */
    UNKNOWN(0xff),
    START(0x00),    // 开始
    RECORDING(0x01),    // 录制中
    END(0x02);      // 停止

    companion object {
        fun findEnum(value: Int): RecordStatusEnum {
            for (rse in RecordStatusEnum.values()) {
                if (rse.value == value) {
                    return rse
                }
            }
            return UNKNOWN
        }
    }
}
