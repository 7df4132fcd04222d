/*
 * Builds DecimalFormat instances from a leading and trailing digit count and caches them per
 * locale. The cache is nested by leading count, then trailing count, then locale. A format is
 * created only on the first request for each combination. The one-count overload passes -1 as the
 * leading count, which selects optional trailing digits.
 */
package com.selbenex.pilotkit.model

import android.util.SparseArray
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

internal object DisplaySystem {

    /**
     * Outer key is minLeading (or -1), middle key is fixedTrailing, inner key is the locale.
     */
    private val cache = SparseArray<SparseArray<MutableMap<Locale, DecimalFormat>>>()

    /**
     * For example, maxTrailing 2 gives pattern "0.##", so 3.14159 prints "3.14" and 2.0 prints
     * "2".
     */
    fun getDecimalFormat(locale: Locale, maxTrailing: Int): DecimalFormat = getDecimalFormat(locale, -1, maxTrailing)

    /**
     * Each miss level creates the format and inserts only the missing layers, so later calls with
     * the same arguments return the same instance.
     */
    fun getDecimalFormat(locale: Locale, minLeading: Int, fixedTrailing: Int): DecimalFormat {
        val leadingCache = cache[minLeading]
        if (leadingCache == null) {
            val format = createDecimalFormat(locale, minLeading, fixedTrailing)
            return format.also { cache.put(minLeading, SparseArray<MutableMap<Locale, DecimalFormat>>().apply { put(fixedTrailing, mutableMapOf(locale to format)) }) }
        } else {
            val trailingCache = leadingCache[fixedTrailing]
            if (trailingCache == null) {
                val format = createDecimalFormat(locale, minLeading, fixedTrailing)
                return format.also { leadingCache.put(fixedTrailing, mutableMapOf(locale to format)) }
            } else {
                val format = trailingCache[locale]
                if (format == null) {
                    val newFormat = createDecimalFormat(locale, minLeading, fixedTrailing)
                    return newFormat.also { trailingCache[locale] = it }
                } else {
                    return format
                }
            }
        }
    }

    /**
     * Traces: (0, 2) gives ".00", so 0.5 prints ".50". (1, 2) gives "0.00". (3, 2) gives "##0.00",
     * so 5 prints "5.00".
     */
    private fun createDecimalFormat(locale: Locale, leading: Int, trailing: Int): DecimalFormat = DecimalFormat(
        when {
            // 0.##
            leading == -1 -> if (trailing == 0) "0" else "0." + "#".repeat(trailing)
            // .00
            leading == 0 -> "." + "0".repeat(trailing)
            // 0.00
            leading == 1 -> if (trailing == 0) "0" else "0." + "0".repeat(trailing)
            // For example, leading 3 with no trailing digits gives "##0".
            trailing == 0 -> "#".repeat(leading - 1) + "0"
            else -> {
                // ##0.00
                "#".repeat(leading - 1) + "0." + "0".repeat(trailing)
            }
        },
        DecimalFormatSymbols(locale)
    )

}
