/*
 * A sealed set of number kinds, in which each object fixes its numeric type as either Double or
 * Int.
 */
package com.selbenex.pilotkit.model.setting.type

sealed interface NumberType<T : Number> {
    data object Decimal : NumberType<Double>
    data object SignedInteger : NumberType<Int>
    data object UnsignedInteger : NumberType<Int>
    data object UnsignedDecimal : NumberType<Double>
}
