/*
 * Names the two auto-back targets by integer code, with findEnum mapping a raw code to its
 * constant.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums

enum class AutoBackEnum(val value: Int) {
    HOMEPOINT(0x00),
    ALTERNATE_LANDING_POINT(0x01);

    companion object {
        fun findEnum(value: Int): AutoBackEnum {
            AutoBackEnum.values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            // Any unmatched code, such as 0x02, falls back to HOMEPOINT.
            return HOMEPOINT
        }
    }
}
