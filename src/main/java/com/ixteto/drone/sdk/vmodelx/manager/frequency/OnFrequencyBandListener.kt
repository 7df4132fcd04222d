/*
 * A callback that receives a possibly null country string and a list of FrequencyBand values.
 */
package com.ixteto.drone.sdk.vmodelx.manager.frequency

import com.ixteto.drone.sdk.vmodelx.enums.FrequencyBand

interface OnFrequencyBandListener {
    fun onChange(country:String?, list: List<FrequencyBand>)
}
