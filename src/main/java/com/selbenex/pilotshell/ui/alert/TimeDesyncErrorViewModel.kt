/*
 * Decides whether the clock dialog should show by comparing the device clock with a time fetched
 * from DeviceService. checkDeviceTime runs in viewModelScope and writes its result to dialogShown,
 * which the dialog collects.
 */
package com.selbenex.pilotshell.ui.alert

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.pilotshell.common.PilotShellComponent
import kotlin.math.abs
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.koin.core.inject

class TimeDesyncErrorViewModel : ViewModel(), PilotShellComponent {

    private val deviceService: DeviceService by inject()
    val dialogShown: MutableStateFlow<Boolean> = MutableStateFlow(false)

    // Shows the dialog when the local clock differs from the remote time by more than MAX_TIME_DRIFT_MS.
    fun checkDeviceTime() {
        viewModelScope.launch {
            // When no remote time is returned, the flag keeps its previous value.
            deviceService.getRemoteTimeMillis()?.let { remoteTimeMillis ->
                val localTimeMillis = System.currentTimeMillis()
                // With the 300000 ms limit, a skew of 300001 ms either way shows the dialog, while
                // exactly 300000 ms hides it.
                dialogShown.value =
                    abs(remoteTimeMillis - localTimeMillis) > MAX_TIME_DRIFT_MS
            }
        }
    }

    companion object {
        val MAX_TIME_DRIFT_MS = 5.minutes.inWholeMilliseconds
    }
}
