/*
 * Pairs a url with a fixed label. getText returns the label and ignores the Context.
 */
package com.selbenex.pilotkit.model.ui.resource

import android.content.Context
import com.selbenex.pilotkit.model.ui.resource.type.Resource

data class RemoteIconResource(val url: String, private val label: String) : Resource {

    override fun getText(context: Context): String {
        return label
    }
}
