/*
 * Decodes the dynamic band-adjustment strategy code 0–2.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.enums

/**
 * 频段顺畅策略 动态调整策略
 */
enum class DynamicAdjustEnum(val value:Int) {

    FIX(0),//仅档位调整
    COMPLIANCE(1),//动态调整不锁频
    ALL(2),//动态调整锁频；

    ;
    companion object {
        /**
         * There is no unknown entry, so any code outside 0–2 falls back to FIX; for example, 7
         * gives FIX.
         */
        fun findEnum(value: Int) : DynamicAdjustEnum {
            for (dae in values()) {
                if (dae.value == value) {
                    return dae
                }
            }
            return FIX
        }
    }
}
