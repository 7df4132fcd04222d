/*
 * Decodes and encodes the pairing status codes 0 through 4 for an air link.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.enums

enum class AirLinkMatchStatusEnum(val value: Int) {
    STATUS_UNKNOWN(0),     //未知 默认
    STATUS_PAIRING(1),     //正在匹配中
    STATUS_SUC(2),         //匹配成功
    STATUS_FAILED(3),     //匹配失败
    STATUS_FINISH(4);     //匹配结束

    companion object {
        /**
         * Any code outside 0–4 returns STATUS_UNKNOWN, so an unexpected value reads as the default
         * rather than throwing.
         */
        fun findEnum(value: Int): AirLinkMatchStatusEnum {
            for (almse in values()) {
                if (almse.value == value) {
                    return almse
                }
            }
            return STATUS_UNKNOWN
        }

        fun findMode(enum: AirLinkMatchStatusEnum) = enum.value

    }
}
