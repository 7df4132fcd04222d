/*
 * Maps each FrequencyBand to a localized string resource for display.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import dji.sdk.keyvalue.value.airlink.FrequencyBand
import dji.sdk.keyvalue.value.airlink.FrequencyBand.*

internal fun FrequencyBand.toResource(): Resource = when(this) {
    // The 1.4G, multi and sub-2G strings come from this module's R, and the other bands use the
    // shared pilotkit R.
    BAND_1_DOT_4G -> LocalizedResource(com.selbenex.dji5system.R.string.radio_frequency_band_one_four)
    BAND_2_DOT_4G -> LocalizedResource(R.string.radio_frequency_band_two_four)
    BAND_5_DOT_2G -> LocalizedResource(R.string.radio_frequency_band_five_two)
    BAND_5_DOT_7G -> LocalizedResource(R.string.radio_frequency_band_five_seven)
    BAND_5_DOT_8G -> LocalizedResource(R.string.radio_frequency_band_five_eight)
    BAND_MULTI -> LocalizedResource(com.selbenex.dji5system.R.string.radio_frequency_band_multi)
    BAND_SUB_2G -> LocalizedResource(com.selbenex.dji5system.R.string.radio_frequency_band_sub_two)
    // Because there is no else branch, a new FrequencyBand constant stops compilation here until
    // it is mapped.
    UNKNOWN -> LocalizedResource(R.string.common_unknown)
}
