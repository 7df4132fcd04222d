/*
 * Maps the integer core-type codes to CPU, GPU or NPU constants, with 0 meaning unknown.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.systemmanager.enums

/**
 * <pre>
 * 核心类型
 * </pre>
 */
enum class SystemCoreTypeEnum constructor(var value: Int) {

    /**
     * 未知
     */
    UNKNOWN(0),

    /**
     * CPU
     */
    CPU(1),

    /**
     * GPU
     */
    GPU(2),

    /**
     * NPU
     */
    NPU(3);

    companion object {
        /**
         * Returns the first constant whose value matches. An unmatched code such as 7 yields
         * UNKNOWN, the same result as code 0.
         */
        fun findEnum(value: Int): SystemCoreTypeEnum {
            for (i in values()) {
                if (i.value == value) {
                    return i
                }
            }
            return UNKNOWN
        }
    }
}
