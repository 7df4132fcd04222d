/*
 * Translates integer debug platform codes 1 to 3 into named constants, keeping 0 for an unknown
 * platform.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.systemmanager.enums

/**
 * <pre>
 * 支持调试平台类型
 * </pre>
 */
enum class SystemDebugPlatformEnum constructor(var value: Int) {

    /**
     * 未知
     */
    UNKNOWN(0),

    /**
     * LC1881
     */
    LC1881(1),

    /**
     * SM8475
     */
    SM8475(2),

    /**
     * A810
     */
    A810(3);

    companion object {
        /**
         * Checks each constant's value in turn; for example 2 returns SM8475 and 5 returns
         * UNKNOWN. Because value is a var, reassigning it changes what this lookup finds.
         */
        fun findEnum(value: Int): SystemDebugPlatformEnum {
            for (i in values()) {
                if (i.value == value) {
                    return i
                }
            }
            return UNKNOWN
        }
    }
}
