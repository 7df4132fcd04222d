/*
 * Maps the integer upgrade-state codes 0 to 3 to constants: findEnum returns IDLE for any other
 * code, such as -1 or 4.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums

enum class UpgradeStateEnum(var value: Int) {
    IDLE(0),
    TRANSFER(1),
    EXECUTING(2),
    FINISH(3);

    companion object {
        fun findEnum(value: Int): UpgradeStateEnum {
            for (use in values()) {
                if (use.value == value) return use
            }
            return IDLE
        }
    }
}
