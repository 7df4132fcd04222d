/*
 * Converts integer work status codes into states that run from idle through debug tracing to trace
 * done.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.systemmanager.enums

/**
 * <pre>
 * 当前工作状态
 * </pre>
 */
enum class SystemWorkStatusEnum constructor(var value: Int) {

    /**
     * 未知
     */
    UNKNOWN(0),

    /**
     * 空闲
     */
    IDLE(1),

    /**
     * 服务追踪中
     */
    DEBUG_TRACING(2),

    /**
     * 服务追踪完成
     */
    DEBUG_TRACE_DONE(3);

    companion object {
        /**
         * Walks values() looking for an equal value. For example, 3 gives DEBUG_TRACE_DONE, while
         * 4 or any other unmatched code gives UNKNOWN.
         */
        fun findEnum(value: Int): SystemWorkStatusEnum {
            for (i in values()) {
                if (i.value == value) {
                    return i
                }
            }
            return UNKNOWN
        }
    }
}
