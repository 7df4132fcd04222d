/*
 * Converts an Int light-status code to a constant: codes 1 to 4 map to OPEN, AUTO, FLASH and
 * CLOSE, and 0 or any other code yields UNKNOWN.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums

/**
 * describe : 飞机灯开关状态
 */
enum class DroneLedStatusEnum (var value:Int){
    UNKNOWN(0),
    OPEN(1),
    AUTO(2),
    FLASH(3),
    CLOSE(4),
    ;

    companion object {
        fun findEnum(value: Int): DroneLedStatusEnum{
            DroneLedStatusEnum.values().forEach {
                if (it.value == value){
                    return it
                }
            }
            return UNKNOWN
        }
    }
}
