/*
 * Maps integer swarm task action commands 0 to 3 to enum constants.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.mission.enums

enum class SwarmTaskActionEnum(val value: Int) {
    START_NEXT(0),
    PAUSE(1),
    RESUME(2),
    START_ACTION(3),
    /**
     * UNKNOWN holds -1, so 0 decodes as START_NEXT, and unmatched codes such as 4 also return
     * UNKNOWN.
     */
    UNKNOWN(-1);

    companion object {
        fun findEnum(value: Int): SwarmTaskActionEnum {
            for (act in values()) {
                if (act.value == value) return act
            }
            return UNKNOWN
        }
    }
}
