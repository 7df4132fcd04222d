/*
 * Looks up a string resource id through the Context at call time and keeps any styling spans in
 * the text.
 */
package com.selbenex.pilotkit.model.ui.resource

import android.content.Context
import androidx.annotation.StringRes
import com.selbenex.pilotkit.model.ui.resource.type.Resource

data class LocalizedResource(@StringRes private val stringId: Int) : Resource {

    override fun getText(context: Context): CharSequence {
        return context.getText(stringId)
    }
}
