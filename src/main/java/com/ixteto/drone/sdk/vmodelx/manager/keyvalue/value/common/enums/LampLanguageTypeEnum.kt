/*
 * Maps integer lamp language type codes to constants; findEnum returns UNKNOWN, whose own code is
 * 0, when no entry matches.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums

/**
 * 灯光语言类型
 */
enum class LampLanguageTypeEnum(val value: Int) {
    UNKNOWN(0),
    GET_LOG(1),
    UPGRADE_SERVICE(2),
    DIRECT_CTRL(3)
    ;

    companion object {
        fun findEnum(value: Int): LampLanguageTypeEnum {
            return values().find { it.value == value } ?: UNKNOWN
        }
    }

}
