/*
 * Decodes an integer mission result, where 1 means success and 0 means failure.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.mission.enums

enum class MissionResultEnum(val value: Int) {

    /** 失败 */
    FAILED(0),
    /** 成功 */
    SUCCESE(1);

    companion object {
        fun findEnum(value: Int): MissionResultEnum {
            values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            // Every code other than 1, such as 2 or -1, reads as FAILED.
            return FAILED
        }
    }
}
