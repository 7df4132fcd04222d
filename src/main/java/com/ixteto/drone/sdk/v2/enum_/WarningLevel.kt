package com.ixteto.drone.sdk.v2.enum_

/**
 *警告等级
 */
enum class WarningLevel(val value: Int) {
    NORMAL(-1),         // 正常
    NOTICE(0),          // 通知：低级别警告
    CAUTION(1),         // 注意：中级别警告
    WARNING(2),         // 警告：高级别警告
    SERIOUS_WARNING(3); // 严重警告

    companion object {
        /**
         * 根据值查找对应的警告等级
         * @param value 警告等级的值
         * @return 对应的警告等级枚举，如果未找到则返回 NOTICE
         */
        fun findEnum(value: Int): WarningLevel {
            // An unknown value, such as 7, maps to NOTICE, not NORMAL; NORMAL needs exactly -1.
            return values().firstOrNull { it.value == value } ?: NOTICE
        }
    }
}
