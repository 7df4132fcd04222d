/*
 * Maps display-mode codes to enum constants, with 0xff as UNKNOWN. findEnum compares each
 * constant's value in declaration order and returns the first match.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class DisplayModeEnum(var value: Int) {
    VISIBLE(0x00),      //可见光
    PICTURE(0x01),      // 画画中画
    INFRARED(0x02),     //红外
    OVERLAP(0x03),      //  overlap 叠加
    UNKNOWN(0xff);
    companion object {
        fun findEnum(value: Int): DisplayModeEnum {
            for (dme in DisplayModeEnum.values()) {
                if (dme.value == value) {
                    return dme
                }
            }
            // Any unmatched code, for example 0x04, resolves here.
            return UNKNOWN
        }
    }
}
