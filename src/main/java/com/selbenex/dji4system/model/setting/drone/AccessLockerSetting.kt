/*
 * Mirrors the flight controller's access-locker state into the settings list and the alert bar. A
 * subscription made at construction feeds every emitted state into update. update skips repeats,
 * caches the value, asks the aircraft system to re-emit its settings, then either posts a
 * persistent alert with an unlock action or dismisses it. toSettingNode reads the same cached
 * state, so the row appears only while it is LOCKED. destroy must be called to end the
 * subscription.
 */
package com.selbenex.dji4system.model.setting.drone

import com.selbenex.dji4system.R
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.model.aircraft.DpsAircraftSystem
import com.selbenex.dji4system.model.flightcontroller.DpsFlightController
import com.selbenex.dji4system.ui.drone.AccessLockerDialog
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.ui.UiService
import dji.common.flightcontroller.accesslocker.AccessLockerState
import io.reactivex.rxjava3.disposables.Disposable

class AccessLockerSetting(flightController: DpsFlightController) :
    Setting, DpsComponent {

    /**
     * Null until the first emission arrives; while null, toSettingNode returns null.
     */
    private var state: AccessLockerState? = null
    private val rxDisposable: Disposable

    init {
        rxDisposable = flightController.accessLockerState.subscribe { update(it) }
    }

    override fun destroy() {
        rxDisposable.dispose()
    }

    private fun update(value: AccessLockerState) {
        // Without this check, a repeated value would re-emit settings and post the alert again.
        if (state == value) return

        // Stored before re-emitting settings so any toSettingNode call made during that
        // re-emission reads the new value.
        state = value
        // Services are resolved from the current drone scope, falling back to the root scope
        (scopeHolder.scope.get()?.get<DpsAircraftSystem>()
            ?: getKoin().rootScope.get<DpsAircraftSystem>()).reemitSettings()

        // Only LOCKED raises the alert; every other state dismisses it under the same ID.
        if (value == AccessLockerState.LOCKED) {
            val action = Alert.Action(R.string.access_unlock, true) {
                (scopeHolder.scope.get()?.get<UiService>()
                    ?: getKoin().rootScope.get<UiService>()).setDialog(AccessLockerDialog::class.java)
            }

            (scopeHolder.scope.get()?.get<AlertService>()
                ?: getKoin().rootScope.get<AlertService>()).postAlert(
                R.string.access_message,
                ID,
                Alert.Type.Persistent,
                action = action
            )
        } else {
            (scopeHolder.scope.get()?.get<AlertService>()
                ?: getKoin().rootScope.get<AlertService>()).dismissAlert(ID)
        }
    }

    override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode? {
        return when (state) {
            AccessLockerState.LOCKED -> {
                AccessLockerSettingNode(ID, isSelected)
            }

            else -> {
                null
            }
        }
    }

    private companion object {
        const val ID = "access_locker"
    }
}
