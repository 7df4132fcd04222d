/*
 * Maps integer aircraft type codes to constants, with a lookup that falls back to a default.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums

enum class FlightTypeEnum(val value: Int) {
    MAV_TYPE_XSTAR2_0(0),
    MAV_TYPE_GEN2(1),
    MAV_TYPE_DRAGONFISH(2),
    MAV_TYPE_MODELC(3),
    MAV_TYPE_MODELX_MINI(4),
    MAV_TYPE_MODELA(5)
    ;

    companion object {
        /**
         * Any unmatched code, such as 9 or -1, returns MAV_TYPE_GEN2 (code 1), not the first
         * entry, MAV_TYPE_XSTAR2_0.
         */
        fun findEnum(value: Int): FlightTypeEnum {
            return values().find {
                it.value == value
            } ?: MAV_TYPE_GEN2
        }
    }
}
