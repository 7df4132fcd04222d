/*
 * Converts an Int light-type code to a constant; only 1 maps to BOTTOM_LED, and findEnum returns
 * NONE for 0 and for every unmatched code.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums

/**
 * describe : 飞机灯类型
 */
enum class DroneLedTypeEnum(var value:Int) {
    NONE(0),
    BOTTOM_LED(1),          //底部灯
    ;

    companion object {
        fun findEnum(value: Int): DroneLedTypeEnum{
            DroneLedTypeEnum.values().forEach {
                if (it.value == value){
                    return it
                }
            }
            return NONE
        }
    }
}
