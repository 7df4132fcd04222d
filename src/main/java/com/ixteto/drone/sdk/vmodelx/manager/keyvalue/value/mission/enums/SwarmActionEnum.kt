/*
 * Maps an integer swarm action code to PEEL_OFF for 1, or to UNKNOWN otherwise.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.mission.enums

enum class SwarmActionEnum(val value: Int) {

    UNKNOWN(0),
    PEEL_OFF(1);

    companion object {

        /**
         * Both 0 and any unmatched code, such as 3, return UNKNOWN.
         */
        fun findEnum(value: Int): SwarmActionEnum {
            values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            return UNKNOWN
        }
    }

}
