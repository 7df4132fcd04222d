/*
 * Button contract: an icon resource plus a trigger returning an optional fragment.
 */
package com.selbenex.pilotkit.model.ui

import androidx.fragment.app.Fragment
import com.selbenex.pilotkit.model.ui.resource.type.IconResource

interface SystemInfoButton {
    val name: IconResource
    fun trigger(): Fragment?
}
