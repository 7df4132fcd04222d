/*
 * Maps integer zone-shape codes to constants. find returns UNKNOWN for any code other than 0 or 1.
 */
package com.ixteto.drone.sdk.vmodelx.enums

/**禁飞区形状
 */
enum class FlyZoneShape(val type: Int) {
    /*未知类型*/
    UNKNOWN(-1),

    /*圆形*/
    CIRCLE(0),

    /*多边形*/
    POLYGON(1);

    companion object {
        fun find(type: Int): FlyZoneShape {
            val shape = values().find {
                return@find it.type == type
            }
            return shape ?: UNKNOWN
        }
    }

}
