/*
 * Groups aircraft product types into families and derives each product's camera component indices
 * and payload positions. The Matrice 400 is in both the isMatrice400 and isMultiGimbal groups.
 * Because of that, the order of checks in getCameraIndices decides which list it gets.
 */
package com.selbenex.dji5system.common.extension

import dji.sdk.keyvalue.value.common.ComponentIndexType
import dji.sdk.keyvalue.value.product.ProductType

val ProductType.isMatrice30: Boolean
    get() = this == ProductType.M30_SERIES

val ProductType.isMatrice4: Boolean
    get() = this == ProductType.DJI_MATRICE_4_SERIES ||
            this == ProductType.DJI_MATRICE_4D_SERIES

val ProductType.isMatrice400: Boolean
    get() = this == ProductType.DJI_MATRICE_400

val ProductType.isMavic3: Boolean
    get() = this == ProductType.DJI_MAVIC_3 ||
            this == ProductType.DJI_MAVIC_3_ENTERPRISE_SERIES

val ProductType.isMini: Boolean
    get() = this.isMini3 || this.isMini4

val ProductType.isMini3: Boolean
    get() = this == ProductType.DJI_MINI_3 ||
            this == ProductType.DJI_MINI_3_PRO

val ProductType.isMini4: Boolean
    get() = this == ProductType.DJI_MINI_4_PRO

val ProductType.isMultiGimbal: Boolean
    get() = this == ProductType.M300_RTK ||
            this == ProductType.M350_RTK ||
            this == ProductType.DJI_MATRICE_400

fun ProductType.getCameraIndices(): List<ComponentIndexType> =
    when {
        // This branch must come before isMultiGimbal; otherwise the Matrice 400 would get only the
        // two-index list.
        isMatrice400 -> listOf(
                ComponentIndexType.PORT_1,
                ComponentIndexType.PORT_2,
                ComponentIndexType.PORT_3,
                ComponentIndexType.PORT_4
        )
        isMultiGimbal -> listOf(ComponentIndexType.LEFT_OR_MAIN, ComponentIndexType.RIGHT)
        else -> listOf(ComponentIndexType.LEFT_OR_MAIN)
    }

/**
 * For the Matrice 400, the position counts from PORT_1, so PORT_1 gives 0. Other products use the
 * raw ordinal, so their result depends on the enum's declaration order.
 */
fun ComponentIndexType.toPayloadPosition(product: ProductType): Int {
    return if (product.isMatrice400) {
        ordinal - ComponentIndexType.PORT_1.ordinal
    } else {
        ordinal
    }
}
