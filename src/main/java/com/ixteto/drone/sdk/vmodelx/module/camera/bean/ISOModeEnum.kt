/*
 * Maps code 0 to AUTO and code 1 to MANUAL for ISO mode; find returns AUTO for any other code.
 */
package com.ixteto.drone.sdk.vmodelx.module.camera.bean

enum class ISOModeEnum(val value: Int) {
    AUTO(0x00),
    MANUAL(0x01);

    companion object {
        fun find(value: Int): ISOModeEnum {
            for (isome in values()) {
                if (isome.value == value) return isome
            }
            return AUTO
        }
    }
}
