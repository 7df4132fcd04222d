/*
 * Converts integer pre-flight check codes 0 to 3 into result constants via a linear findEnum
 * lookup.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums

enum class PerFlightCheckResultEnum(var value: Int) {
    CAN_FLIGHT(0),
    ORHTER_NO_FLIGHT(1),
    MESSION_NO_FLIGHT(2),
    PLAN_NO_FLIGHT(3)
    ;

    companion object {
        fun findEnum(value: Int): PerFlightCheckResultEnum {
            for (e in values()) {
                if (e.value == value) return e
            }

            // An unmatched code, such as 4, returns CAN_FLIGHT, the same result as code 0.
            return CAN_FLIGHT
        }
    }
}
