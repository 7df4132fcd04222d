/*
 * Defines a length measurement as a raw Double plus display helpers that delegate to the model
 * package's number formatters, imported under aliases so they don't clash with these members.
 */
package com.selbenex.pilotkit.model.storage

import android.content.Context
import com.selbenex.pilotkit.model.toSignificantString as displaySignificantString
import com.selbenex.pilotkit.model.toString as displayToString
import java.util.Locale

interface LengthUnit {
    val value: Double

    /**
     * Returns null unless an implementer overrides it.
     */
    fun upgrade(): LengthUnit? = null

    fun toFloat() : Float = value.toFloat()

    fun toSignificantString() = value.displaySignificantString()
    fun toSignificantStringUnits(context: Context): String
    /**
     * The locale defaults to the device default at call time.
     */
    fun toString(minLeading: Int, fixedTrailing: Int, locale: Locale = Locale.getDefault()) = value.displayToString(minLeading, fixedTrailing, locale)
    fun toString(maxTrailing: Int, locale: Locale = Locale.getDefault()) = value.displayToString(maxTrailing, locale)
}
