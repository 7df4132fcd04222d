package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

import com.ixteto.drone.sdk.log.SDKLog

enum class CardStatusEnum(var value: Int) {
    READY(0x00),//0       :Card status is normal                     正常
    ERROR(0x01),//1       :Card status error                         错误
    LOW_SPEED(0x02), //  :Card speed is too slow                    速度很慢
    PROTECTED(0x03), //  :Card is protected                         SD卡写保护打开
    FULL(0x04), //       :Card is full                              空间满
    NO_CARD(0x05), //    :Card does not exist                       没有SD卡
    UNKNOWN_FILESYSTEM(0x06), //:Unknown file system                 未知的文件系统
    LOOP_RECORD_LACK_OF_SPACE(0x07),
    FORMATTING(0x08),//Formatting
    FORMAT_FAIL(0x09), //Format failed
    FORMAT_SUCCESS(0x0A), //Format completed
    UNKNOWN(0xFF);        //Other (255)

    companion object {
        fun findEnum(value: Int): CardStatusEnum {
            for (cse in CardStatusEnum.values()) {
                if (cse.value == value) {
                    return cse
                }
            }
            // Unmatched codes are logged before the fallback, so unexpected status values leave a
            // trace.
            SDKLog.e("CardStatusEnum", "UNKNOWN value=$value")
            return UNKNOWN
        }

        /**
         * Only NO_CARD and UNKNOWN are rejected; ERROR, FULL or PROTECTED still count as enabled.
         */
        fun isEnable(status: CardStatusEnum): Boolean {
            return !(status == NO_CARD || status == UNKNOWN)
        }

        /**
         * This is not the negation of isEnable: ERROR is both enabled and unavailable.
         */
        fun isUnAvailable(status: CardStatusEnum): Boolean {
            return status == NO_CARD || status == UNKNOWN || status == ERROR
        }
    }
}
