/*
 * Maps integer fly-zone category codes to constants. find scans values() in order and returns
 * UNKNOWN for any code that matches no constant, such as 7.
 */
package com.ixteto.drone.sdk.vmodelx.enums

enum class FlyZoneCategory(val type: Int) {
    /*未知类型*/
    UNKNOWN(-1),

    /*警告区域*/
    WARNING(0),

    /*授权区域*/
    AUTHORIZATION(1),

    /*限制区域*/
    RESTRICTED(2),

    /*提高警告区域*/
    ENHANCED_WARNING(3);

    companion object {
        fun find(type: Int): FlyZoneCategory {
            val category = values().find {
                return@find it.type == type
            }
            return category ?: UNKNOWN
        }
    }

}
