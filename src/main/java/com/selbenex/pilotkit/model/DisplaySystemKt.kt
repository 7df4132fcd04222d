@file:JvmName("DisplaySystemKt")

package com.selbenex.pilotkit.model

import android.content.Context
import android.util.TypedValue
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Locale
import kotlin.math.abs

/**
 * Keeps two significant digits, truncating toward zero; for example, 1234.5 becomes 1.2E+3 and
 * -0.0567 becomes -0.056.
 */
private val twoSignificantDigits = MathContext(2, RoundingMode.DOWN)

/**
 * Convert DP into px.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Float.dpToPx(context: Context) = TypedValue
    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, context.resources.displayMetrics)!!

@Suppress("NOTHING_TO_INLINE")
inline fun Float.radianToDegrees() = Math.toDegrees(toDouble()).toFloat()

/**
 * Convert SP into px.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Float.spToPx(context: Context) = TypedValue
    .applyDimension(TypedValue.COMPLEX_UNIT_SP, this, context.resources.displayMetrics)!!

/**
 * Convert px into DP.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Float.pxToDp(context: Context) = this / context.resources.displayMetrics.density

/**
 * Shared default-locale format, so grouping follows that locale; in English, 1200 prints as 1,200.
 */
private val significantStringDecimalFormat = DecimalFormat()

/**
 * Convert [Double] to the [String] representation considering only the 2 most significant digits,
 * rounded down.
 */
fun Double.toSignificantString(): String =
    significantStringDecimalFormat.format(BigDecimal.valueOf(this).round(twoSignificantDigits))

/**
 * @param maxTrailing Maximum trailing number of decimals.
 */
inline fun Float.toString(maxTrailing: Int) = toDouble().toString(maxTrailing)

inline fun Float.toString(minLeading: Int, fixedTrailing: Int) =
    toDouble().toString(minLeading, fixedTrailing)

/**
 * @param maxTrailing Maximum trailing number of decimals.
 */
fun Double.toString(maxTrailing: Int, locale: Locale = Locale.getDefault()): String {
    // A negative maxTrailing throws IllegalArgumentException. For zero, including -0.0, 1/this is
    // infinite, so it is replaced by 0.0 and "-0" never appears. 3.14159 with 2 prints 3.14, and
    // 2.0 prints 2.
    require(maxTrailing >= 0)
    // Zero and non-finite values are printed as 0.0
    return DisplaySystem.getDecimalFormat(locale, maxTrailing)
        .format(if (abs(1 / this).isFinite()) this else 0.0)
}

/**
 * @param minLeading Minimum leading number of digits.
 * @param fixedTrailing Fixed trailing number of decimals.
 */
fun Double.toString(
    minLeading: Int,
    fixedTrailing: Int,
    locale: Locale = Locale.getDefault()
): String {
    // Since minLeading cannot be -1 here, the optional-decimals pattern is reachable only through
    // maxTrailing. With minLeading 0 and fixedTrailing 2, 0.5 prints as .50.
    require(minLeading >= 0)
    // Zero and non-finite values are printed as 0.0
    return DisplaySystem.getDecimalFormat(locale, minLeading, fixedTrailing)
        .format(if (abs(1 / this).isFinite()) this else 0.0)
}
