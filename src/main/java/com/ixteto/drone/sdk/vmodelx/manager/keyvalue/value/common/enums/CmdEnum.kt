/*
 * Start and stop command codes 1 and 2; findEnum returns UNKNOWN for 0 or any unlisted code, such
 * as 3.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums

enum class CmdEnum(var value: Int) {

    UNKNOWN(0),

    START(1),
    STOP(2);

    companion object {
        fun findEnum(value: Int): CmdEnum {
            for (ce in values()) {
                if (ce.value == value) {
                    return ce
                }
            }
            return UNKNOWN
        }
    }
}
