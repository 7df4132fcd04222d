/*
 * Exposes the device service's thermal state to the fragment as LiveData, held in a ViewModel so
 * it outlives configuration changes.
 */
package com.selbenex.pilotshell.ui.systeminfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.device.ThermalState
import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.pilotshell.common.PilotShellComponent
import org.koin.core.get

class DeviceSystemInfoViewModel : ViewModel(), PilotShellComponent {
    /**
     * DeviceService is resolved through Koin only once, when the view model is constructed.
     */
    val thermalState: LiveData<ThermalState> = get<DeviceService>().thermalState.toDistinctLiveData()
}
