/*
 * Maps integer codes to aperture modes through findEnum, a linear scan of values().
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

/**
 * @desc 光圈模式
 */
enum class ApertureModeEnum(var value: Int) {
    AUTO(0x0),//0：Auto mode
    MANUAL(0x01),//1：Manual mode
    UNKNOWN(0xFF);//Other (255)

    companion object {
        fun findEnum(value: Int): ApertureModeEnum {
            for (ame in values()) {
                if (ame.value == value) {
                    return ame
                }
            }
            // An unmatched code such as 2 resolves to AUTO.
            return AUTO
        }
    }
}
