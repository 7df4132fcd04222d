/*
 * Maps exposure codes to constants through a linear scan in findEnum.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

/**
 * 曝光模式
 */
enum class ExposureEnum(var value: Int) {
    OVEREXPOSURE(0x00),      // 过曝
    UNDEREXPOSURE(0x01);       //欠曝


    companion object {

        fun findEnum(value: Int): ExposureEnum {
            for (ee in ExposureEnum.values()) {
                if (ee.value == value) {
                    return ee
                }
            }
            // There is no unknown constant, so any code other than 0x00 or 0x01 (for example 0x02)
            // yields OVEREXPOSURE.
            return OVEREXPOSURE
        }
    }
}
