/*
 * Decodes integer codes 0 to 2 into VirtualStickmodeEnum constants with a linear scan in findEnum.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums

/**
 * 虚拟摇杆模式状态
 */
enum class VirtualStickmodeEnum(var value: Int){
    NONE(0),
    ALL(1),
    YAW(2)
    ;

    companion object {
        fun findEnum(value: Int): VirtualStickmodeEnum {
            for (e in values()) {
                if (e.value == value) return e
            }
            // Any code outside 0..2 returns NONE.
            return NONE
        }
    }
}
