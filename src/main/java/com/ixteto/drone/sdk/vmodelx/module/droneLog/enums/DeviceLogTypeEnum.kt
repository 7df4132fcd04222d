/*
 * Lists device categories by string code, such as UAV for DRONE; findEnum matches the code exactly
 * and returns UNKOWN when nothing matches.
 */
package com.ixteto.drone.sdk.vmodelx.module.droneLog.enums

enum class DeviceLogTypeEnum(var value: String) {
    UNKOWN("Unknown"),
    RC("RC"),
    DRONE("UAV"),
    APP("APP"),
    NEST("NEST");
    companion object {
        fun findEnum(value: String): DeviceLogTypeEnum {
            for (dlte in DeviceLogTypeEnum.values()) {
                if (dlte.value == value) {
                    return dlte
                }
            }
            return DeviceLogTypeEnum.UNKOWN
        }
    }

}
