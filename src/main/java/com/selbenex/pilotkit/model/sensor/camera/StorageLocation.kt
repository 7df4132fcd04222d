/*
 * Lists where camera media can be stored and maps each location to a localized string resource for
 * display.
 */
package com.selbenex.pilotkit.model.sensor.camera

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

enum class StorageLocation {
    Internal,
    SdCard;

    fun toResource(): Resource = when (this) {
        Internal -> LocalizedResource(R.string.common_internal)
        SdCard -> LocalizedResource(R.string.common_sd_card)
    }
}
