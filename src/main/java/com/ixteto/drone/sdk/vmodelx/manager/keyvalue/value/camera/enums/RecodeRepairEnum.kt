/*
 * Maps make-up recording start and end codes to constants through findEnum's scan.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class RecodeRepairEnum(val value: Int) {
    START(0x00),    // 开始补拍
    END(0x01);      // 结束补拍

    companion object {
        fun findEnum(value: Int): RecodeRepairEnum {
            for (rre in RecodeRepairEnum.values()) {
                if (rre.value == value) {
                    return rre
                }
            }
            // Every code other than 0x01 resolves to START.
            return START
        }
    }
}
