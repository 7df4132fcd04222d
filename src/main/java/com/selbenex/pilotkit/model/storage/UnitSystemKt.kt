/*
 * Extension helpers convert raw numbers between units and format them for display. Lengths are
 * wrapped as Meters or Feet through the meters and feet properties. Meters.to then picks feet for
 * Imperial and passes meters through for Metric, and the string and whole-unit helpers build on
 * it. Temperature formatting chooses Fahrenheit or Celsius resource strings by the same
 * UnitSystem. The other helpers are single scalar multiplications or divisions.
 */
@file:JvmName("UnitSystemKt")

package com.selbenex.pilotkit.model.storage

import android.content.res.Resources

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.toString

import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * To Meters
 */
val Int.meters
    get() = Meters(this.toDouble())

val Float.meters
    get() = Meters(this.toDouble())

val Double.meters
    get() = Meters(this)

/**
 * To Feet
 */
val Int.feet
    get() = Feet(this.toDouble())

val Float.feet
    get() = Feet(this.toDouble())

val Double.feet
    get() = Feet(this)

/** Bytes to gigabytes.  */
fun Long.bytesToGigabytes(): Float {
    // Divides by 2^30, so 1,073,741,824 bytes gives 1.0f.
    return toFloat() / 2f.pow(30).toFloat()
}

/**
 * Celsius to Fahrenheit.
 */
fun Float.celsiusToFahrenheit(): Double {
    // Example: 25f gives 25 × 1.8 + 32 = 77.0.
    return this * 1.8 + 32
}

fun Float.celsiusToString(resources: Resources, unitSystem: UnitSystem, minLeading: Int = 1, fixedTrailing: Int = 1): String {
    // Imperial formats the Fahrenheit value; Metric formats the Celsius value unchanged.
    return if (unitSystem == UnitSystem.Imperial) {
        resources.getString(
            R.string.unit_fahrenheit_string,
            celsiusToFahrenheit().toString(minLeading, fixedTrailing)
        )
    } else {
        resources.getString(R.string.unit_celsius_string, this.toString(minLeading, fixedTrailing))
    }
}

/**
 * Celsius to Fahrenheit.
 */
fun Int.celsiusToFahrenheit(): Double {
    return this * 1.8 + 32
}

fun Int.celsiusToString(resources: Resources, unitSystem: UnitSystem): String {
    return if (unitSystem == UnitSystem.Imperial) {
        // Rounds to the nearest whole degree, so 21 gives 69.8 and shows 70.
        resources.getString(R.string.unit_fahrenheit, this.celsiusToFahrenheit().roundToInt())
    } else {
        resources.getString(R.string.unit_celsius, this)
    }
}

/**
 * Convert Kelvin to Celsius. */
fun Int.kelvinToCelsius(): Float {
    // Example: 300 gives 26.85f.
    return toFloat() - 273.15f
}

/**
 * Convert inches to centimeters. */
fun Float.inToCm(): Double {
    return this * 2.54
}

/**
 * Convert centimeters to inches. */
fun Int.cmToIn(): Double {
    return this / 2.54
}

/**
 * Convert centimeters to inches. */
fun Float.cmToIn(): Double {
    return this / 2.54
}

/**
 * Convert inches of mercury to hecto-pascals.
 */
fun Double.inHgToHpa(): Double {
    return this * 33.86389
}

/**
 * Hpa to inHg
 */
fun Double.hpaToInHg(): Double {
    return this / 33.86389
}

fun Float.mphToMps(): Double {
    return this * 0.44704089408178815
}

/** m/s to mp/h **/
fun Float.mpsToMph(): Double {
    return this * 2.236931818181818
}

/** m/s to mp/h **/
fun Int.mpsToMph(): Double {
    return this * 2.236931818181818
}

/** Megabytes to bytes.  */
fun Long.megabytesToBytes(): Long {
    // The multiplication is unchecked, so inputs above about 8.8e12 overflow Long; for example, 1
    // gives 1,048,576.
    return this * 1024L * 1024L
}

/** Megabytes to bytes.  */
fun Int.megabytesToBytes(): Long {
    // Widens to Long first so the product is computed in Long rather than Int.
    return toLong().megabytesToBytes()
}

fun Float.feetToMeter(): Double {
    // Wraps the value as Feet and converts it, so 10f gives about 3.048.
    return this.feet.toMeters().value
}

fun Feet.toMeters(): Meters {
    return (value * 0.3048006096012192).meters
}

fun Meters.toFeet(): Feet {
    return (value * 3.2808333333333333).feet
}

fun Int.metersToFeet(): Feet {
    return meters.toFeet()
}

fun Float.metersToFeet(): Feet {
    return meters.toFeet()
}

fun Feet.toMile(): Mile {
    return upgrade()
}

fun Float.metersToString(unitSystem: UnitSystem, minLeading: Int = 1, fixedTrailing: Int = 1): String {
    return meters.to(unitSystem).toString(minLeading, fixedTrailing)
}

fun Float.metersToString(unitSystem: UnitSystem, maxTrailing: Int = 1): String {
    return meters.to(unitSystem).toString(maxTrailing = maxTrailing)
}

/**
 * Imperial returns Feet, and Metric returns the same Meters instance.
 */
fun Meters.to(unitSystem: UnitSystem): LengthUnit {
    return when (unitSystem) {
        UnitSystem.Imperial -> toFeet()
        UnitSystem.Metric -> this
    }
}

fun Double.metersToWholeUnits(unitSystem: UnitSystem): Int {
    // Example: 100.0 with Imperial becomes about 328.08 feet and rounds to 328.
    return meters.to(unitSystem).value.roundToInt()
}

fun Int.wholeUnitsToMeters(unitSystem: UnitSystem): Double {
    return when (unitSystem) {
        // Example: 328 with Imperial becomes about 99.97 meters; Metric returns the number
        // unchanged.
        UnitSystem.Imperial -> feet.toMeters().value
        UnitSystem.Metric -> toDouble()
    }
}
