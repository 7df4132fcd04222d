/*
 * Maps integer upgrade-result codes 0 to 3 to constants: findEnum scans them in declaration order
 * and returns UPGRADE_UNKNOWN for any other code, such as -1 or 9.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums

enum class UpgradeResultTypeEnum(var value: Int) {
    UPGRADE_FINISH(0),              //完成
    UPGRADE_SUCCESS(1),             //成功
    UPGRADE_FAILURE(2),             //失败
    UPGRADE_UNKNOWN(3);          //未知错误

    companion object {
        fun findEnum(value: Int): UpgradeResultTypeEnum {
            for (urte in values()) {
                if (urte.value == value) return urte
            }
            return UPGRADE_UNKNOWN
        }
    }
}
