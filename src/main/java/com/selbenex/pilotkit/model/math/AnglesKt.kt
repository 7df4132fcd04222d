/*
 * Number extensions tag values as Radians or Degrees, and trig functions accept either unit,
 * converting Degrees to radians before calling kotlin.math. Inverse functions hand back Radians,
 * and a helper narrows a degree range from both ends.
 */
@file:JvmName("AnglesKt")

package com.selbenex.pilotkit.model.math

import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan

inline val Double.rad get() = Radians(this)
inline val Int.rad get() = Radians(this.toDouble())
inline val Float.rad get() = Radians(this.toDouble())

inline val Double.deg get() = Degrees(this)
inline val Int.deg get() = Degrees(this.toDouble())
inline val Float.deg get() = Degrees(this.toDouble())

fun abs(degrees: Degrees): Degrees { return kotlin.math.abs(degrees.value).deg }

// Shrinks the range by |buffer| on both ends.
fun ClosedRange<Degrees>.buffer(buffer: Degrees): ClosedRange<Degrees> {
    // Taking abs makes a negative buffer narrow the range as well, so 0..90 with buffer -10 gives
    // 10..80. A buffer over half the width leaves start above end, an empty range.
    return (start + abs(buffer))..(endInclusive - abs(buffer))
}

fun tan(rad: Radians): Double { return tan(rad.value) }
fun tan(deg: Degrees): Double { return tan(deg.toRadians().value) }

fun sin(rad: Radians): Double { return sin(rad.value) }
fun sin(deg: Degrees): Double { return sin(deg.toRadians().value) }

fun cos(rad: Radians): Double { return cos(rad.value) }
fun cos(deg: Degrees): Double { return cos(deg.toRadians().value) }

fun atan2(y: Double, x: Double): Radians { return atan2(y, x).rad }
/**
 * kotlin.math.atan2 on Floats returns a Float, which .rad widens to Double.
 */
fun atan2(y: Float, x: Float): Radians { return atan2(y, x).rad }

/**
 * kotlin.math.asin yields NaN outside -1..1, and that NaN is wrapped unchanged.
 */
fun asin(rad: Radians): Radians { return asin(rad.value).rad }

fun acos(rad: Radians): Radians { return acos(rad.value).rad }
