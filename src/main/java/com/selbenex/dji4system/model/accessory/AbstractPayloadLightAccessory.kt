/*
 * Presents a payload's first config widget as a spotlight light accessory. connect reads the
 * widget value and publishes a pill button that shows on for value 1 and off otherwise. It
 * rebuilds the button on every widget change, and tapping the button writes the opposite value
 * back. State is held in the isEnabled, pillButton and settings relays, and the button is also
 * registered with the aircraft system under id. Dependencies come from a Koin scope, so the
 * concrete class must also be a DroneComponent or the cast in resolve throws. disconnect disposes
 * subscriptions, destroys settings and unregisters the button.
 */
package com.selbenex.dji4system.model.accessory

import com.selbenex.dji4system.R
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.common.extension.onWidgetValueChange
import com.selbenex.dji4system.common.extension.setWidgetValue
import com.selbenex.dji4system.model.aircraft.DpsAircraftSystem
import com.selbenex.pilotkit.common.Connectable
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.accessory.LightAccessory
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.pill.PillButton
import com.selbenex.pilotkit.model.ui.pill.SimplePillButton
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.selbenex.pilotkit.service.alert.AlertService
import com.jakewharton.rxrelay3.BehaviorRelay

import dji.common.payload.PayloadWidget
import dji.sdk.payload.Payload

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

abstract class AbstractPayloadLightAccessory(
    private val payload: Payload
) : Connectable, DpsComponent, LightAccessory, SettingHost {

    override val isEnabled = BehaviorRelay.createDefault(false)
    override val pillButton: BehaviorRelay<PillButton> = BehaviorRelay.create()
    override val settings: BehaviorRelay<List<Setting>> = BehaviorRelay.create()

    protected val rxDisposable = CompositeDisposable()

    /**
     * Recomputed on every access from the payload. It is null when the payload reports no widget
     * list or an empty one.
     */
    private val widget: PayloadWidget?
        get() {
            val configInterfaceWidgets = payload.configInterfaceWidgets
            return configInterfaceWidgets?.getOrNull(0)
        }

    init {
        // Only the first payload posts the spotlight station alert.
        if (payload.index == 0) {
            resolve<AlertService>().postAlert(
                R.string.spotlight_station,
                type = Alert.Type.Persistent,
                severity = Alert.Severity.Warning
            )
        }
    }

    // Looks the dependency up in the component scope, falling back to the root scope.
    private inline fun <reified T : Any> resolve(): T {
        val component = this as DroneComponent
        val scope = component.scopeHolder.scope.get()
        // The root-scope fallback applies only when the scope is null, because Koin's get throws
        // rather than returning null when T is not defined.
        return scope?.get<T>() ?: component.getKoin().rootScope.get()
    }

    override fun connect() {
        // Without a widget, nothing is shown or observed, so the accessory has no pill button.
        val widget = widget ?: return
        // Only value 1 means on, so 0 or 2 both render the button as off.
        setPillButton(widget.widgetValue == 1)

        // Each reported change rebuilds and re-registers the pill button.
        payload.onWidgetValueChange(widget) { value ->
            setPillButton(value == 1)
        }
    }

    override fun disconnect() {
        // dispose, unlike clear, leaves the composite unusable, so anything added later, such as a
        // tap after disconnect, is disposed at once.
        rxDisposable.dispose()
        // Before settings is first set, the relay value is null and nothing is destroyed.
        settings.value?.forEach { it.destroy() }
        resolve<DpsAircraftSystem>().removePillButton(id)
    }

    final override fun reemitSettings() {
        // Re-sends the current list to subscribers. It does nothing before settings has a value.
        settings.value?.let { settings.accept(it) }
    }

    /**
     * The widget is re-read from the payload at call time, then 1 is written for on and 0 for off.
     */
    override fun setEnabled(enabled: Boolean): Completable =
        payload.setWidgetValue(widget, if (enabled) 1 else 0)

    open fun setPillButton(enabled: Boolean) {
        val icon = LocalizedIconResource(
            com.selbenex.pilotkit.R.drawable.ic_accessory_spotlight,
            com.selbenex.pilotkit.R.string.spotlight,
            true
        )

        // The handler captures enabled when the button is built and requests the opposite, so a
        // button built with true writes 0. The button itself is replaced only when the widget
        // reports the change.
        val button = SimplePillButton(icon, 1, enabled) {
            // The subscription is kept in rxDisposable so disconnect can cancel it.
            rxDisposable += setEnabled(!enabled).execute()
        }

        isEnabled.accept(enabled)
        pillButton.accept(button)

        // Called with the same id on every state change; removal happens only in disconnect.
        resolve<DpsAircraftSystem>().addPillButton(id, button)
    }
}
