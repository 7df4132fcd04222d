/*
 * Maps the integer core indexes 0 to 7 to enum constants and back through the value field.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.systemmanager.enums

/**
 * <pre>
 * 核心索引类型
 * </pre>
 */
enum class SystemCoreIndexEnum constructor(var value: Int) {

    CORE_0(0),

    CORE_1(1),

    CORE_2(2),

    CORE_3(3),

    CORE_4(4),

    CORE_5(5),

    CORE_6(6),

    CORE_7(7);

    companion object {
        /**
         * Scans values() in order and returns the first match. Any unmatched number, such as 8 or
         * -1, falls back to CORE_0, so it cannot be told apart from index 0.
         */
        fun findEnum(value: Int): SystemCoreIndexEnum {
            for (i in values()) {
                if (i.value == value) {
                    return i
                }
            }
            return CORE_0
        }
    }
}
