/*
 * Landing method codes 1 to 4 as constants; findEnum maps an integer back and yields UNKNOWN for
 * anything outside that set.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.enums

/**
 * @describe：着陆方式
 */
enum class DFLandMethodEnum(var value: Int) {
    NORMAL(0x01), //普通着陆
    VERTICAL(0x02), //垂直着陆
    SLOPE(0x03), //坡面着陆
    MOBILE_PLATFORM(0x04), //移动平台着陆
    UNKNOWN(-1);

    companion object {
        fun findEnum(value: Int): DFLandMethodEnum {
            for (dflme in values()) {
                if (dflme.value == value) {
                    return dflme
                }
            }
            // E.g. findEnum(5) returns UNKNOWN.
            return UNKNOWN
        }
    }
}
