/*
 * Wraps fixed text as a Resource. The secondary constructor stores any value's toString result, so
 * 42 becomes "42".
 */
package com.selbenex.pilotkit.model.ui.resource

import android.content.Context
import com.selbenex.pilotkit.model.ui.resource.type.Resource

data class StringResource(private val string: String) : Resource {

    constructor(any: Any) : this(any.toString())

    override fun getText(context: Context): String {
        return string
    }
}
