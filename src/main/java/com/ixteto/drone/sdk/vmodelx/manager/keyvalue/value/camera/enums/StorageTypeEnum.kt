/*
 * Maps integer storage codes (0 for SD, 1 for EMMC) to constants and back.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class StorageTypeEnum (var value: Int) {
    UNKNOWN(255), SD(0), EMMC(1);

    companion object {
        /**
         * Code 255 and any unmatched code, such as 2, both yield UNKNOWN.
         */
        fun findEnum(value: Int): StorageTypeEnum {
            for (ste in values()) {
                if (ste.value == value) {
                    return ste
                }
            }
            return UNKNOWN
        }
    }
}
