/*
 * Describes a value whose display text is resolved from a Context at call time.
 */
package com.selbenex.pilotkit.model.ui.resource.type

import android.content.Context

interface Resource {
    override fun equals(other: Any?): Boolean

    fun getText(context: Context): CharSequence

    override fun hashCode(): Int
}
