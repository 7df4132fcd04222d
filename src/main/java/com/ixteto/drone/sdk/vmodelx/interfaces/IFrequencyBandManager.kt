/*
 * Reads and switches the frequency band. The current band is available both directly and through a
 * callback, and the supported bands arrive by callback. A change reports either success or a
 * nullable failure message. Listeners can be added and removed.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.enums.FrequencyBand
import com.ixteto.drone.sdk.vmodelx.manager.frequency.OnFrequencyBandListener

interface IFrequencyBandManager {
    fun getCurrFrequencyBand(): FrequencyBand
    fun getCurrFrequencyBand(callback: (FrequencyBand) -> Unit)
    fun getSupportFrequencyBand(callback: (List<FrequencyBand>) -> Unit)
    fun setFrequencyBand(
        frequencyBand: FrequencyBand,
        onSuccess: () -> Unit,
        onFailed: (String?) -> Unit
    )
    fun addListener(onFrequencyBandListener: OnFrequencyBandListener)
    fun removeListener(onFrequencyBandListener: OnFrequencyBandListener)
    fun destory()
}
