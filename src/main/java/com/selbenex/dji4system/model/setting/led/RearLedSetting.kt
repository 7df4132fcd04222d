/*
 * Keeps a local copy of the aircraft's rear LED state, which the flight controller subscription
 * updates. toSettingNode wraps that copy in a node whose callback calls apply, and apply writes
 * the value to the flight controller. Any real change asks the aircraft system to re-emit its
 * settings. destroy ends the subscription and any pending writes.
 */
package com.selbenex.dji4system.model.setting.led

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.model.aircraft.DpsAircraftSystem
import com.selbenex.dji4system.model.flightcontroller.DpsFlightController
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

class RearLedSetting(
        private val flightController: DpsFlightController
) : DpsComponent, Setting {

    private var isEnabled = false

    /**
     * The subscription starts during construction, so the first emitted value may already trigger
     * a re-emit.
     */
    private val rxDisposable =
            CompositeDisposable(flightController.isRearLedEnabled.subscribe { update(it) })

    override fun destroy() {
        rxDisposable.dispose()
    }

    override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode =
            RearLedSettingNode(isSelected, isEnabled) { apply(it) }

    internal fun apply(value: Boolean) {
        // The write joins the same container, so destroy cancels it too.
        rxDisposable += flightController.setRearLedEnabled(value).execute { update(value) }
    }

    private fun update(value: Boolean) {
        // The write callback and the subscription may both report the same value, and only the
        // first report causes a re-emit.
        if (isEnabled == value) { return }

        isEnabled = value

        // Resolved from the current scope if there is one, otherwise from the root scope
        val aircraftSystem = scopeHolder.scope.get()?.get<DpsAircraftSystem>()
                ?: getKoin().rootScope.get<DpsAircraftSystem>()
        aircraftSystem.reemitSettings()
    }
}
