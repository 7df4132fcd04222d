/*
 * Maps ISO-mode codes to constants by scanning them in order.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class ISOModeEnum(var value: Int) {
    AUTO(0x00),	//	auto
    MANUAL(0x01),	//	manual
    UNKNOWN(0xFF);

    companion object {
        fun findEnum(value: Int): ISOModeEnum {
            for (isome in ISOModeEnum.values()) {
                if (isome.value == value) {
                    return isome
                }
            }
            // Unmatched codes give AUTO, not UNKNOWN. UNKNOWN is returned only when the code is
            // exactly 0xFF.
            return AUTO
        }
    }
}
