/*
 * Maps photo resolution codes 0x00 to 0x10 to the pixel sizes named by each constant, with 0xFF as
 * UNKNOWN. findEnum scans the constants in order.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class PhotoRationEnum(var value: Int) {
    /**
     * Codes do not follow pixel size: 0x03 is 640x512 and sits between larger sizes. Comparing
     * value therefore does not rank resolution.
     */
    RATION_5376x3584(0x00),
    RATION_4864x3648(0x01),
    RATION_5376x3024(0x02),
    RATION_640x512(0x03),   //热红外
    RATION_4000x3000(0x04),
    RATION_4000x2250(0x05),
    RATION_1280x720(0x06),
    RATION_1920x1080(0x07),
    RATION_2720x1528(0x08),
    RATION_3840x2160(0x09),
    RATION_4096x3072(0x0A),
    RATION_5472x3076(0x0B),
    RATION_5472x3648(0x0C),
    RATION_5760x3240(0x0D),
    RATION_7680x4320(0x0E),
    RATION_8000x6000(0x0F),
    RATION_8192x6144(0x10),
    UNKNOWN(0xFF);

    companion object {
        fun findEnum(value: Int): PhotoRationEnum {
            for (pre in PhotoRationEnum.values()) {
                if (pre.value == value) {
                    return pre
                }
            }
            // Codes 0x11 through 0xFE return UNKNOWN.
            return UNKNOWN
        }
    }
}
