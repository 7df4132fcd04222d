/*
 * Lists the night scene settings, each paired with a localized label from the shared disabled,
 * enabled and auto strings.
 */
package com.selbenex.pilotkit.model.sensor.camera

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

enum class NightSceneMode(val resource: Resource) {
    Disabled(resource = LocalizedResource(R.string.common_disabled)),
    Enabled(resource = LocalizedResource(R.string.common_enabled)),
    Auto(resource = LocalizedResource(R.string.common_auto)),
}
