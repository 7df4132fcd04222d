/*
 * Maps integer door-state codes 0 to 4 to named constants, with UNKNOWN (-1) as the fallback.
 */
package com.ixteto.drone.sdk.vmodelx.nest.entity

enum class DoorStatusEnum(var value :Int) {
    DOOR_INIT(0),
    DOOR_OPENED(1),
    DOOR_CLOSED(2),
    DOOR_OPENING(3),
    DOOR_CLOSING(4),
    UNKNOWN(-1);


    companion object{
        /**
         * Scans values() in order: findEnum(3) gives DOOR_OPENING, and findEnum(7) gives UNKNOWN.
         */
        fun findEnum(value: Int): DoorStatusEnum {
            values().forEach {DoorStatus ->
                if(DoorStatus.value == value){
                    return DoorStatus
                }
            }
            return UNKNOWN
        }
    }
}
