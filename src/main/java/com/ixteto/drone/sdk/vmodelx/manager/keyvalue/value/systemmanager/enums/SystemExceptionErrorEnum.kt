/*
 * Names the two exception error categories by integer code: 0 for all errors and 1 for reboot
 * errors.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.systemmanager.enums

/**
 * <pre>
 * 异常信息
 * </pre>
 */
enum class SystemExceptionErrorEnum constructor(var value: Int) {

    /**
     * 所有错误
     */
    ERROR_TYPE_ALL(0),

    /**
     * 重启错误
     */
    ERROR_TYPE_REBOOT(1);

    companion object {
        /**
         * Any code other than 1, including unrecognised ones, resolves to ERROR_TYPE_ALL, so
         * callers never receive null.
         */
        fun findEnum(value: Int): SystemExceptionErrorEnum {
            for (i in values()) {
                if (i.value == value) {
                    return i
                }
            }
            return ERROR_TYPE_ALL
        }
    }
}
