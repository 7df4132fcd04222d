/*
 * Maps the integer codes 0 and 1 to HOT and COLD and back.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class TempEnum(val value: Int) {
    HOT(0), COLD(1);

    companion object {
        /**
         * There is no UNKNOWN constant, so any unmatched code, such as 5, returns HOT.
         */
        fun findEnum(value: Int): TempEnum {
            for (te in values()) {
                if (te.value == value) {
                    return te
                }
            }
            return HOT
        }
    }

}
