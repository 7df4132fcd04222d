/*
 * Maps panorama shooting state codes to constants through a linear scan in findEnum.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class PanoramaShootStatusEnum(var value: Int) {
    /**
     * Code 0x00 and every unmatched code, for example 0x04, both resolve to UNKNOWN.
     */
    UNKNOWN(0x00),// UNKNOWN
    STOP(0X01),    // 停止拍摄
    SHOOTING(0X02),     // 拍摄中
    JOINING(0X03);     // 合成中
    companion object {
        fun findEnum(value: Int): PanoramaShootStatusEnum {
            for (psse in PanoramaShootStatusEnum.values()) {
                if (psse.value == value) {
                    return psse
                }
            }
            return UNKNOWN
        }
    }
}
