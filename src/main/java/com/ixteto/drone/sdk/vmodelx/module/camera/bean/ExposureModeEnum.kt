/*
 * Maps integer exposure mode codes 0x00 to 0x03 onto constants; find needs an exact code match and
 * falls back to AUTO for any other value.
 */
package com.ixteto.drone.sdk.vmodelx.module.camera.bean

enum class ExposureModeEnum(val value: Int) {
    //自动、快门优先、光圈优先、手动
    AUTO(0x00),
    Shutter(0x01),
    Aperture(0x02),
    Manual(0x03);

    companion object {
        fun find(value: Int): ExposureModeEnum {
            for (eme in values()) {
                if (eme.value == value) return eme
            }
            return AUTO
        }
    }
}
