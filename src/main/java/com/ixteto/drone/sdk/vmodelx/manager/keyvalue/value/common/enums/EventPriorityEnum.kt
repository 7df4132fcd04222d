/*
 * Converts an Int priority code to a constant; values 1 to 4 match HINT through NORMAL, and
 * anything else, including 0, returns UNKNOWN.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums

//指令的优先级
enum class EventPriorityEnum(var value:Int) {

    UNKNOWN(0),
    HINT(1),
    MODE_EXIT(2),
    EMERGENCY(3),
    NORMAL(4),
    ;

    companion object {
        fun findEnum(value: Int) : EventPriorityEnum {
            values().forEach {
                if (it.value == value){
                    return it
                }
            }
            return UNKNOWN
        }
    }

}
