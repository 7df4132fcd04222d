/*
 * Pairs each frequency band with an integer flag and a display tag, and resolves either one back
 * to its constant.
 */
package com.ixteto.drone.sdk.vmodelx.enums

enum class FrequencyBand(val flag: Int, val tag: String) {
    /**
     * 未知模式
     */
    MODE_UNKNOWN(-1, "UNKNOWN"),

    /**
     * 1.4G模式
     */
    MODE_1_4G(0, "1.4G"),

    /**
     * 2.4G模式
     */
    MODE_2_4G(1, "2.4G"),

    /**
     * 5.2G模式
     */
    MODE_5_2G(2, "5.2G"),

    /**
     * 5.8G模式
     */
    MODE_5_8G(3, "5.8G"),

    /**
     * 900M模式
     */
    MODE_900M(4, "900M"),

    /**
     * 800M模式
     */
    MODE_800M(5, "800M"),

    /**
     * 自适应
     */
    MODE_AUTO(99, "AUTO");

    companion object {
        /**
         * Returns the first constant whose flag matches, so 99 gives MODE_AUTO. An unmatched flag,
         * such as 6, yields MODE_UNKNOWN.
         */
        fun find(flag: Int): FrequencyBand {
            FrequencyBand.values().forEach {
                if (it.flag == flag) return it
            }
            return MODE_UNKNOWN
        }

        /**
         * Tags are compared with exact, case-sensitive equality, so "AUTO" gives MODE_AUTO but
         * "auto" gives MODE_UNKNOWN.
         */
        fun find(tag: String): FrequencyBand {
            FrequencyBand.values().forEach {
                if (it.tag == tag) return it
            }
            return MODE_UNKNOWN
        }
    }
}
