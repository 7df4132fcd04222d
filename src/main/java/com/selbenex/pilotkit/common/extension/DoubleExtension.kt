/*
 * The equality check comes first so equal infinities match, since their difference is NaN; for
 * example, 1.0 and 1.05 with tolerance 0.1 match.
 */
package com.selbenex.pilotkit.common.extension

import kotlin.math.abs

fun Double.nearTo(other: Double, tolerance: Float) =
    this == other || abs(this - other) < tolerance
