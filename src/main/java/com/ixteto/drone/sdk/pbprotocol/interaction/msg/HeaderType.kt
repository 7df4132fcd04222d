/*
 * Names the kinds of message head, each with the integer written into CommonHead.
 */
package com.ixteto.drone.sdk.pbprotocol.interaction.msg

enum class HeaderType(var value: Int) {
    /**
     * 未知
     */
    UNKNOWN(0),

    /**
     * 发送
     */
    REQUEST(1),

    /**
     * 回包
     */
    RESPONSE(2),

    /**
     * 上报
     */
    FIXED_FREQUENCY_REPORT(3),

    /**
     * 需要app回包
     */
    HEAD_TYPE_NEED_REPORT(4);

    companion object {
        /**
         * Any unmatched value, such as 7, yields UNKNOWN instead of null.
         */
        fun findEnum(value: Int) = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
