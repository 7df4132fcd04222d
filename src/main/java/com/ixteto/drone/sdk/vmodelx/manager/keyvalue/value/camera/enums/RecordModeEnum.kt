/*
 * Maps recording mode codes to constants, and answers whether a mode allows professional settings.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class RecordModeEnum(var value: Int) {
    /**
     * UNKNOWN is declared first but holds 0xFF, so its ordinal 0 differs from its value. Compare
     * value, not ordinal.
     */
    UNKNOWN(0XFF),
    STANDARD(0X00),
    SLOW_MOTION(0X01),//慢动作
    ULTRA_PIXEL(0X02),//超级像素
    HDR(0X03),//HDR
	LinkedZoom(0X04),
   	SuperNightVideo(0X05),//超级夜视
    ;

    companion object {
        fun findEnum(value:Int): RecordModeEnum {
            for (rme in RecordModeEnum.values()) {
                if (rme.value == value) {
                    return rme
                }
            }
            return UNKNOWN
        }

        /**
         * Returns true only for STANDARD. Every other mode, including UNKNOWN, gives false.
         */
        fun isSupportProfessional(mode: RecordModeEnum): Boolean {
            return mode == STANDARD
        }

    }
}
