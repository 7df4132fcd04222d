/*
 * Maps isotherm mode codes 0x00 to 0x03 to constants, with 0xFF as UNKNOWN. findEnum scans the
 * constants in order.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class IsothermEnum(var value: Int) {
    CLOSE(0x00),            // 关闭
    PEOPLE(0x01),       // 人体模式
    FIRE(0x02),                 // 火点模式
    CUSTOMIZE(0x03),                 // 自定义模式
    UNKNOWN(0xFF);

    companion object {
        fun findEnum(value: Int): IsothermEnum {
            for (ie in IsothermEnum.values()) {
                if (ie.value == value) {
                    return ie
                }
            }
            // Any other code, for example 0x04, gives UNKNOWN.
            return UNKNOWN
        }
    }
}
