/*
 * Pairs each photo format code with a display tag string. findEnum matches on the numeric code
 * only.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class PhotoFormatEnum(val value: Int, val tag: String) {
    JPG(0x00, "JPG"),		// JPEG
    DNG(0x01, "DNG"),		// DNG
    JPGDNG(0x02, "JPG+DNG"),	// JPG + Dng raw
    RJPEG(0x03, "RJPEG"),	// R_JPEG
    RJPEGTIFF(0x04, "RJPEGTIFF"), // R_TIFF
    UNKNOWN(0xFF, "UNKNOWN");                        // 未知

    companion object {
        fun findEnum(value: Int): PhotoFormatEnum {
            for (pfe in PhotoFormatEnum.values()) {
                if (pfe.value == value) {
                    return pfe
                }
            }
            // The tag is never consulted during lookup, so an unmatched code such as 0x05 yields
            // UNKNOWN, whose tag is "UNKNOWN".
            return UNKNOWN
        }
    }
}
