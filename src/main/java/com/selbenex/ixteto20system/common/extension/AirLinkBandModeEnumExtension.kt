/*
 * Maps an air-link band mode to a localized display label. The 24G, 52G and 58G modes use shared
 * pilotkit strings, 900M uses this module's own string, and any other mode shows the common
 * unknown label.
 */
package com.selbenex.ixteto20system.common.extension

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.enums.AirLinkBandModeEnum
import com.selbenex.ixteto20system.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

internal fun AirLinkBandModeEnum.toResource(): Resource {
    return when (this) {
        AirLinkBandModeEnum.BAND_MODE_24G -> LocalizedResource(com.selbenex.pilotkit.R.string.radio_frequency_band_two_four)
        AirLinkBandModeEnum.BAND_MODE_52G -> LocalizedResource(com.selbenex.pilotkit.R.string.radio_frequency_band_five_two)
        AirLinkBandModeEnum.BAND_MODE_58G -> LocalizedResource(com.selbenex.pilotkit.R.string.radio_frequency_band_five_eight)
        // The unqualified R here is this module's resource class, not pilotkit's.
        AirLinkBandModeEnum.BAND_MODE_900M -> LocalizedResource(R.string.radio_frequency_band_nine_hundred)
        else -> LocalizedResource(com.selbenex.pilotkit.R.string.common_unknown)
    }
}
