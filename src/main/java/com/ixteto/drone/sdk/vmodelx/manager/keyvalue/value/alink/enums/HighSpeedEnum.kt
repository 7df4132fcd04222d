/*
 * Decodes the link speed mode code into normal, high-speed, exclusive image transfer and exit
 * states.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.enums

enum class HighSpeedEnum(val value:Int) {
    /**
     * 普通模式
     */
    NORMAL(0),

    /**
     * 高速模式-上传链路
     */
    HIGH_UPLOAD(1),

    /**
     * 高速模式-下载链路
     */
    HIGH_DOWNLOAD(2),

    /**
     * 传图链路占有
     */
    EXCLUSIVE(3),

    /**
     * 退出传图模式的状态
     */
    EXIT(4),

    /**
     * 超高速模式-上传链路
     */
    SUPER_HIGH_UPLOAD(6),
    ;
    companion object {
        /**
         * Code 5 has no entry, so it and any other unmatched value, like 7, decode as NORMAL.
         */
        fun findEnum(value: Int) : HighSpeedEnum {
            for (hse in values()) {
                if (hse.value == value) {
                    return hse
                }
            }
            return NORMAL
        }
    }
}
