/*
 * Maps IR temp mode codes 0x00 to 0x08 onto constants; find returns TempModeNone for any unmatched
 * code, the same constant that code 0x00 yields.
 */
package com.ixteto.drone.sdk.vmodelx.module.camera.bean

enum class IRTempModeEnum(val value: Int) {
    TempModeNone(0x00),
    TempModeCenter(0x01),
    TempModeHot(0x02),
    TempModeCold(0x03),
    TempModeTouch(0x04),
    TempModeRegion(0x05),
    TempModeTrack(0x06),
    TempModeUser1(0x07),
    TempModeUser2(0x08);

    companion object {
        fun find(value: Int): IRTempModeEnum {
            for (irtme in values()) {
                if (irtme.value == value) return irtme
            }
            return TempModeNone
        }
    }
}
