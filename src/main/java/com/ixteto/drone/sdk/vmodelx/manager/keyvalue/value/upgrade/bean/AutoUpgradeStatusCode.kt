/*
 * Status codes with the int values 0, 1 and -1.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean

enum class AutoUpgradeStatusCode(val value: Int) {
    SUCCESS(0),
    ERROR(1),
    UNKNOWN(-1);

    companion object {
        /**
         * Returns the constant whose value matches. For example, findEnum(1) gives ERROR, and any
         * unmatched int gives UNKNOWN.
         */
        fun findEnum(value: Int): AutoUpgradeStatusCode {
            AutoUpgradeStatusCode.values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            return UNKNOWN
        }
    }
}
