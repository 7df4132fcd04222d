/*
 * Turns an SDK downlink Bandwidth, which may be null, into a localized label. The 40, 20 and 10
 * MHz labels come from the shared app resources, and the 5 MHz label from this module's own
 * resources. Null, or any other value, gives the unknown label.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import dji.sdk.keyvalue.value.airlink.Bandwidth

internal fun Bandwidth?.toResource(): Resource = when (this) {
    Bandwidth.BANDWIDTH_40MHZ -> LocalizedResource(R.string.radio_downlink_bandwidth_forty)
    Bandwidth.BANDWIDTH_20MHZ -> LocalizedResource(R.string.radio_downlink_bandwidth_twenty)
    Bandwidth.BANDWIDTH_10MHZ -> LocalizedResource(R.string.radio_downlink_bandwidth_ten)
    Bandwidth.BANDWIDTH_5MHZ -> LocalizedResource(com.selbenex.dji5system.R.string.radio_downlink_bandwidth_five)
    else -> LocalizedResource(R.string.common_unknown)
}
