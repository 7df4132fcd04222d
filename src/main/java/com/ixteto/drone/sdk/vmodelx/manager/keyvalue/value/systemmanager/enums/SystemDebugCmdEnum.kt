/*
 * Translates integer debug command codes to enum constants, pairing each constant with the number
 * in its value field.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.systemmanager.enums

/**
 * <pre>
 * 调试命令
 * </pre>
 */
enum class SystemDebugCmdEnum constructor(var value: Int) {

    /**
     * 未知
     */
    UNKNOWN(0),

    /**
     * 服务追踪
     */
    TRACE(1),

    /**
     * 进程状态
     */
    PROCESS_STATUS(2);

    companion object {
        /**
         * Scans values() in declaration order. Codes other than 1 or 2 come back as UNKNOWN rather
         * than null.
         */
        fun findEnum(value: Int): SystemDebugCmdEnum {
            for (i in values()) {
                if (i.value == value) {
                    return i
                }
            }
            return UNKNOWN
        }
    }
}
