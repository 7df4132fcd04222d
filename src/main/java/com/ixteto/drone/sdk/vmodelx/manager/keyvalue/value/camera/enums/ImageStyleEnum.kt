package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

/**
 * Codes run contiguously from 0x00 to 0x13, each matching its trailing colour name. A new style
 * needs a unique code below 0xFF.
 */
enum class ImageStyleEnum(var value: Int) {
    STANDARD(0x00),	//Color_Standard
    CUSTOM(0x01),	//Color_Custom
    LANDSCAPE(0x02),	// Color_Landscape
    SOFT(0x03),		//Color_Soft
    FAIR(0x04),		//Color_Fair
    CONTRAST(0x05),		//Color_Contrast
    JAPAN(0x06),		//Color_Japan
    MOISTURE(0x07), 	//Color_Moisture
    FRESH(0x08),		//Color_Fresh
    GOLDVIBES(0x09),		//Color_GoldVibes
    GOLDVIBES03(0x0A),		//Color_GoldVibes_v03
    GOLDVIBES04(0x0B),		//Color_GoldVibes_v04
    GOLDVIBES05(0x0C),		//Color_GoldVibes_v05
    BW(0x0D),			//Color_BW
    NOSTALGIC(0x0E),		//Color_nostalgic
    NATUREJ(0x0F),		//Color_NatureJ
    HKMOVIE01(0x10),		//Color_HKMovie01
    ANTIAUITY01(0x11),	//Color_antiquity01
    BRIGHT(0x12),		//Color_Bright
    CLASSICLUT(0x13),	//classic Lut
    UNKNOWN(0xff);

    companion object {
        fun findEnum(value: Int): ImageStyleEnum {
            for (ise in ImageStyleEnum.values()) {
                if (ise.value == value) {
                    return ise
                }
            }
            // Unmatched codes, such as 0x14, map to UNKNOWN.
            return UNKNOWN
        }
    }
}
