/*
 * Converts air-link band codes to named modes and back; apart from AUTO (-2) and the ALI band
 * (0xFFFF), each code is a single power of two.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.enums

enum class AirLinkBandModeEnum(val value: Int) {
    AUTO(-2), //自动

    BAND_MODE_UNKNOWN(0),       //未知
    BAND_MODE_24G(0x01),        //2.4G
    BAND_MODE_52G(0x02),        //5.2G
    BAND_MODE_58G(0x04),        //5.8G
    BAND_MODE_900M(0x08),       //900M
    BAND_MODE_800M(0x10),       //800M
    BAND_MODE_14G(0x20),        //1.4G
    BAND_MODE_ALI_BAND(0xFFFF); //ALI


    companion object {

        /**
         * Only an exact match counts, so a combined value like 0x03 yields BAND_MODE_UNKNOWN.
         */
        fun findEnum(value: Int) : AirLinkBandModeEnum {
            for (albme in values()) {
                if (albme.value == value) {
                   return albme
                }
            }
            return BAND_MODE_UNKNOWN
        }

        fun findMode(enum : AirLinkBandModeEnum ) = enum.value

    }
}
