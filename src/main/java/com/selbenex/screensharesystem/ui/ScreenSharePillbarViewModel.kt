/*
 * Exposes a camera-connected flag for the screen-share pill bar and passes connect and disconnect
 * requests to the screen-share aircraft system. The flag starts false and then follows the camera
 * manager's connected and disconnected streams through two MediatorLiveData sources. Every use of
 * the system goes through aircraftSystem(), which resolves it again on each call.
 */
package com.selbenex.screensharesystem.ui

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.screensharesystem.model.ScreenShareAircraftSystem
import com.selbenex.screensharesystem.model.ScreenShareComponent

class ScreenSharePillbarViewModel : ViewModel(), ScreenShareComponent {

    val cameraConnected = MediatorLiveData<Boolean>()

    init {
        // Seeded first, so observers read false until the connected stream emits.
        cameraConnected.value = false
        cameraConnected.addSource(aircraftSystem().aircraft.cameraManager.connected.toLiveData()) {
            cameraConnected.value = true
        }
        // Whichever stream emitted last decides the value, because both sources write the same
        // flag.
        cameraConnected.addSource(aircraftSystem().aircraft.cameraManager.disconnected.toLiveData()) {
            cameraConnected.value = false
        }
    }

    fun connectCamera() {
        aircraftSystem().connectCamera()
    }

    fun disconnectCamera() {
        aircraftSystem().disconnectCamera()
    }

    // Resolves from the current scope if one is set, otherwise from the Koin root scope
    private fun aircraftSystem(): ScreenShareAircraftSystem {
        // Viewed as DroneComponent to reach scopeHolder and getKoin; a null current scope falls
        // through to the root scope.
        val component: DroneComponent = this
        return component.scopeHolder.scope.get()
            ?.get<ScreenShareAircraftSystem>(ScreenShareAircraftSystem::class, null, null)
            ?: component.getKoin().rootScope
                .get<ScreenShareAircraftSystem>(ScreenShareAircraftSystem::class, null, null)
    }

}
