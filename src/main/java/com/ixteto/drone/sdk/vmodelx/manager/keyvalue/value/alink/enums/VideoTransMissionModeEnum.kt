/*
 * Decodes the video transmission mode code into low latency, high quality or super mode.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.enums

enum class VideoTransMissionModeEnum(val value:Int) {
    /**
     * 低延迟模式
     */
    LOW_LATENCY(1),

    /**
     * 高质量（高延迟）模式
     */
    HIGH_QUALITY(2),

    /**
     * 超级传输模式
     */
    SUPER(3),

    /**
     * 未知（或初始化时）模式
     */
    UNKNOWN(0xff),
    ;
    companion object {
        /**
         * UNKNOWN is 0xff, not 0, so 0 matches nothing and reaches UNKNOWN only through the
         * fallback.
         */
        fun findEnum(value: Int) : VideoTransMissionModeEnum {
            for (_mode in values()) {
                if (_mode.value == value) {
                    return _mode
                }
            }
            return UNKNOWN
        }
    }
}
