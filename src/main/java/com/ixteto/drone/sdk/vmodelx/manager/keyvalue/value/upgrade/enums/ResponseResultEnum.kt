/*
 * Maps integer result codes to constants: findEnum scans them in declaration order and returns
 * UNKNOWN for any code without a match, such as 7.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums

enum class ResponseResultEnum(var value: Int) {
    FINISH(0),              //完成
    SUCCESS(1),             //成功
    ERROR(2),               //错误
    UNKNOWN(3);             //未知错误

    companion object {
        fun findEnum(value: Int): ResponseResultEnum {
            for (rre in values()) {
                if (rre.value == value) return rre
            }
            return UNKNOWN
        }
    }
}
