/*
 * Callers connect with a Context, observe the thermal state stream, and later disconnect.
 */
package com.selbenex.pilotcore.service.device

import android.content.Context
import com.selbenex.pilotkit.model.device.ThermalState
import io.reactivex.rxjava3.core.Observable

interface ThermalStateService {

    fun getThermalState(): Observable<ThermalState>

    fun connect(context: Context)

    fun disconnect(context: Context)
}
