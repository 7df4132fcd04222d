package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

/**
 * @desc 相机档位
 */
enum class CameraGearEnum(var value: Int) {
    // 0：auto gear
    // 1：manual mode
    // 2：priority shutter mode
    // 3：large aperture priority mode
    // other（255）
    AUTO(0x00),
    MANUAL(0x01),
    SHUTTER_PRIORITY(0x02),
    APERTURE_PRIORITY(0x03),
    UNKNOWN(0xFF);

    companion object {
        /**
         * Codes 0 to 3 map to gears; any other value, not only 0xFF, returns UNKNOWN.
         */
        fun findEnum(value: Int): CameraGearEnum {
            for (cge in values()) {
                if (cge.value == value) {
                    return cge
                }
            }
            return UNKNOWN
        }
    }
}
