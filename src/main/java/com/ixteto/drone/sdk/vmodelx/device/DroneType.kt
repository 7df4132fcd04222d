/*
 * Maps model name strings to drone types, falling back to UNKNOWN, and groups the DragonFish VTOL
 * and CV3 variants for family checks.
 */
package com.ixteto.drone.sdk.vmodelx.device

enum class DroneType(val value: String) {

    MODEL_X("modelX"),

    MODEL_H("modelH"),

    MODEL_M("modelM"),

    MODEL_S("modelS"),

    MODEL_CV3E("ModelCV3E"),

    MODEL_CV3G("ModelCV3G"),

    DF_5_VTOL("DragonFish.5"),
    DF_7_VTOL("DragonFish.7"),
    DF_15_VTOL("DragonFish.15"),
    DF_25_VTOL("DragonFish.25"),
    DF_75_VTOL("DragonFish.75"),

    UNKNOWN("unknown");

    companion object {

        /**
         * Linear, case-insensitive match on value, e.g. "dragonfish.15" gives DF_15_VTOL and any
         * unmatched string gives UNKNOWN.
         */
        fun findEnum(value: String): DroneType {
            for (droneType in DroneType.values()) {
                if (droneType.value.equals(value, ignoreCase = true)) return droneType
            }
            return UNKNOWN
        }

        /**
         * True for exactly the five DragonFish constants.
         */
        fun isDragonFish(droneType: DroneType): Boolean {
            return droneType == DF_5_VTOL || droneType == DF_7_VTOL
                    || droneType == DF_15_VTOL || droneType == DF_25_VTOL
                    || droneType == DF_75_VTOL
        }

        fun isCV3(droneType: DroneType): Boolean {
            return droneType == MODEL_CV3E || droneType == MODEL_CV3G
        }
    }
}
