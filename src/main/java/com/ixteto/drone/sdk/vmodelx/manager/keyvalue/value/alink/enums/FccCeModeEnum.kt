/*
 * Decodes the CE/FCC mode code 0–3; the FOREVER entries switch the mode without a restart.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.enums

enum class FccCeModeEnum(val value:Int) {

    /**
     * 强制 CE
     */
    CE(0),

    /**
     * 强制 FCC
     */
    FCC(1),

    /**
     * 不重启强制改为 CE
     */
    CE_FOREVER(2),

    /**
     * 不重启强制改为 FCC
     */
    FCC_FOREVER(3),

    ;

    companion object {
        /**
         * Codes outside 0–3 return CE, so a bad value forces CE rather than failing.
         */
        fun findEnum(value: Int) : FccCeModeEnum {
            for (fcme in values()) {
                if (fcme.value == value) {
                    return fcme
                }
            }
            return CE
        }
    }
}
