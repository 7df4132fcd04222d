/*
 * Formats a string resource with its stored arguments each time getText runs, so the text follows
 * the Context's current resources.
 */
package com.selbenex.pilotkit.model.ui.resource

import android.content.Context
import com.selbenex.pilotkit.model.ui.resource.type.Resource

class FormattedResource(
    private val stringId: Int,
    private vararg val formatArgs: Any
) : Resource {

    override fun getText(context: Context): String {
        return context.getString(stringId, *formatArgs)
    }

    /**
     * Compares the arguments element by element, because arrays use identity equality by default.
     */
    override fun equals(other: Any?)
            = other is FormattedResource && stringId == other.stringId && formatArgs contentEquals other.formatArgs

    override fun hashCode() = stringId.hashCode() * 31 + formatArgs.contentHashCode() * 31
}
