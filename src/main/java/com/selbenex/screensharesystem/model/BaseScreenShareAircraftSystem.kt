/*
 * Keeps a screen-share aircraft system connected from the moment it is built. The device type is
 * derived from the logged-in pilot, and the aircraft is resolved with the device manufacturer and
 * that type. init then marks the connection as connected, clears the setting tabs and connects the
 * camera. Property order matters, because init runs only after type and aircraft are set.
 */
package com.selbenex.screensharesystem.model

import android.os.Build
import com.selbenex.pilotkit.model.ConnectionState
import com.selbenex.pilotkit.model.aircraft.AbstractAircraftSystem
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.device.DeviceType
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.screensharesystem.ui.ScreenSharePillbarFragment
import io.reactivex.rxjava3.core.Observable
import org.koin.core.KoinApplication
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.parametersOf
import org.koin.ext.getFullName

class BaseScreenShareAircraftSystem(
    authService: AuthService
) : AbstractAircraftSystem(), ScreenShareAircraftSystem, ScreenShareComponent {

    /**
     * Only logged-in statuses pass, and a pilot with no last device type counts as a phone.
     * replay(1).refCount() shares one upstream subscription and hands the latest type to late
     * subscribers.
     */
    override val type: Observable<DeviceType> = authService.pilotStatus
        .ofType(PilotStatus.LoggedIn::class.java)
        .map { it.pilot.lastDeviceType ?: DeviceType.Phone }
        .replay(1)
        .refCount()

    // Resolved from the active scope first, then from the root scope.
    override val aircraft: ScreenShareAircraft = run {
        // Supplies the make string and type stream in the order BaseScreenShareAircraft's
        // constructor takes them. type must already be initialized here, which its earlier
        // declaration guarantees.
        val parameters: ParametersDefinition = { parametersOf(Build.MANUFACTURER, type) }
        scopeHolder.scope.get()?.get(ScreenShareAircraft::class, null, parameters)
            ?: getKoin().rootScope.get(ScreenShareAircraft::class, null, parameters)
    }

    override val priority = 1

    override fun destroy() {
        super.destroy()
        aircraft.destroy()
        flightLogManager.destroy()
    }

    /**
     * Tries the active scope first, then the root scope, and logs each failed lookup. Null comes
     * back only when the root lookup also fails, or when no scope is active and the root lookup
     * fails.
     */
    override fun createOverlayFragment(): ScreenSharePillbarFragment? {
        val scope = scopeHolder.scope.get()
        if (scope != null) {
            val fragment = try {
                scope.get<ScreenSharePillbarFragment>(ScreenSharePillbarFragment::class, null, null)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + ScreenSharePillbarFragment::class.getFullName())
                null
            }
            if (fragment != null) {
                return fragment
            }
        }
        return try {
            getKoin().rootScope.get<ScreenSharePillbarFragment>(ScreenSharePillbarFragment::class, null, null)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + ScreenSharePillbarFragment::class.getFullName())
            null
        }
    }

    override fun connectCamera() = aircraft.cameraManager.connectCamera()

    override fun disconnectCamera() = aircraft.cameraManager.disconnectCamera()

    /**
     * Runs after all property initializers above, so aircraft is ready when connectCamera reaches
     * its camera manager.
     */
    init {
        connectionState.accept(ConnectionState.Connected)
        settingTabs.accept(emptyList())
        connectCamera()
    }
}
