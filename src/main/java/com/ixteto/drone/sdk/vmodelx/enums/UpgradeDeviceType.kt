/*
 * Maps string device codes to constants. find uses exact string equality, so "5" gives DRONE but
 * "05" or "5 " gives UNKNOWN.
 */
package com.ixteto.drone.sdk.vmodelx.enums

enum class UpgradeDeviceType(val value: String) {
    /**
     * 未知
     */
    UNKNOWN("0"),

    /**
     * 无人机
     */
    DRONE("5"),

    /**
     * nest db
     */
    NEST("6"),

    /**
     * nest apk
     */
    NEST_APP("7");

    companion object {
        fun find(value: String): UpgradeDeviceType {
            UpgradeDeviceType.values().forEach {
                if (it.value == value) return it
            }
            return UNKNOWN
        }
    }
}
