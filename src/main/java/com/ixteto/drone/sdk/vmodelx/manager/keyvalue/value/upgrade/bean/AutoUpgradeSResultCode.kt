/*
 * Result codes, each carrying the int used to look it up.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean

enum class AutoUpgradeSResultCode(val value: Int) {

    UPGRADE_ERR_FLY(0x01),              // 飞行器飞行中
    UPGRADE_ERR_LOBAT(0x05),            // 飞行器电量过低
    UPGRADE_ERR_BUSY(0x02),             // 飞行器正在升级
    UNKNOWN(-1);

    companion object {
        /**
         * Matches on value, not on declaration order. For example, findEnum(5) gives
         * UPGRADE_ERR_LOBAT, while an unmatched int such as 3 falls back to UNKNOWN.
         */
        fun findEnum(value: Int): AutoUpgradeSResultCode {
            AutoUpgradeSResultCode.values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            return UNKNOWN
        }
    }
}
