/*
 * Maps panorama type codes to constants by scanning them in declaration order.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class PanoramaEnum(var value: Int) {
    /**
     * UNKNOWN holds 0x00, so zero and any unmatched code such as 0x05 both give UNKNOWN.
     */
    UNKNOWN(0x00),
    HORIZONTAL(0x01),
    VERTICAL(0x02),
    WIDE_ANGLE(0x03),
    SPHERICAL(0x04);        // 球形

    companion object {
        fun findEnum(value: Int): PanoramaEnum {
            for (pe in PanoramaEnum.values()) {
                if (pe.value == value) {
                    return pe
                }
            }
            return UNKNOWN
        }
    }
}
