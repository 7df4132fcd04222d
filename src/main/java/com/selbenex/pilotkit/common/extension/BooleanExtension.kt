/*
 * Turns a boolean into a localized enabled or disabled label resource for display.
 */
package com.selbenex.pilotkit.common.extension

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

fun Boolean.toResource(): Resource =
    if (this) LocalizedResource(R.string.common_enabled)
    else LocalizedResource(R.string.common_disabled)
