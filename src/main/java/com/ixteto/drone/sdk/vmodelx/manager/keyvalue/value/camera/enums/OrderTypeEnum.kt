/*
 * Maps sort-order codes to NORMAL or REVERSE.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class OrderTypeEnum(val value: Int) {
    NORMAL(0),  // 正序
    REVERSE(1);

    companion object {
        fun findEnum(value: Int): OrderTypeEnum {
            for (ote in OrderTypeEnum.values()) {
                if (ote.value == value) {
                    return ote
                }
            }
            // Every code except 1 yields NORMAL.
            return NORMAL
        }
    }
}
