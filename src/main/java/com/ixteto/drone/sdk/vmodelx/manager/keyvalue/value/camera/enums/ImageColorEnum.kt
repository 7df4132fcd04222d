/*
 * Maps image color codes 0x00 to 0x09 to named color styles, with 0xFF as UNKNOWN. findEnum does a
 * linear scan over values().
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class ImageColorEnum(var value: Int) {
    NONE(0x00),            // None
    LOG(0x01),        // LOG
    VIVID(0x02),        // 艳丽
    BLACK_WHITE(0x03),            // 黑白
    ART(0x04),            // 艺术
    FILM(0x05),            //  电影
    BEACH(0x06),            // 海滩
    DREAM(0x07),            // 梦幻
    CLASSIC(0x08),            //  经典
    NOSTALGIC(0x09),            // 怀旧
    UNKNOWN(0xFF);


    companion object {
        /**
         * values() returns a fresh array on each call, so each lookup allocates once and compares
         * against up to eleven constants.
         */
        fun findEnum(value: Int): ImageColorEnum {
            for (ice in ImageColorEnum.values()) {
                if (ice.value == value) {
                    return ice
                }
            }
            // Codes 0x0A through 0xFE land here.
            return UNKNOWN
        }
    }
}
