/*
 * Maps between integer mode codes and NORMAL or CUSTOM; findEnum decodes them.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.mission.enums

enum class FcsCustomModeEnum(val value: Int) {

    /** 正常模式 */
    NORMAL(0),

    /** 自定义模式 */
    CUSTOM(1);

    companion object {
        fun findEnum(value: Int): FcsCustomModeEnum {
            values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            // Any code other than 0 or 1, such as 7, decodes as NORMAL.
            return NORMAL
        }
    }
}
