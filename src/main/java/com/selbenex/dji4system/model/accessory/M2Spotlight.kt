/*
 * Wraps a DJI spotlight as a brightness setting, an on/off switch and a status pill. connect
 * publishes the brightness setting, registers the SDK state callback and reads the enabled flag
 * once, and disconnect undoes those steps. Each SDK call is adapted into an Rx Single or
 * Completable that runs on the IO scheduler and fails with TimeoutException after ten seconds.
 * State callbacks update brightness, sort the reported temperature into a band, raise alerts when
 * the band rises and rebuild the pill, which DpsAircraftSystem stores under id.
 */
package com.selbenex.dji4system.model.accessory

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.model.accessory.type.BrightnessAccessory
import com.selbenex.dji4system.model.accessory.type.M2Accessory
import com.selbenex.dji4system.model.aircraft.DpsAircraftSystem
import com.selbenex.dji4system.ui.pill.M2SpotlightPillButton
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.accessory.LightAccessory
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.setting.BaseRangeSetting
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.pill.PillButton
import com.selbenex.pilotkit.model.ui.resource.StringIconResource
import com.selbenex.pilotkit.service.alert.AlertService
import com.jakewharton.rxrelay3.BehaviorRelay

import dji.common.accessory.SpotlightState
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.sdk.accessory.spotlight.Spotlight

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class M2Spotlight(private val spotlight: Spotlight) :
    BrightnessAccessory, DpsComponent, LightAccessory, M2Accessory, SettingHost {

    /**
     * Lower bounds of the Warm, Hot and Burning bands, compared against SpotlightState.temperature
     * in toTemperature.
     */
    private companion object {
        const val BURNING = 80f

        const val HOT = 60f

        const val WARM = 50f
    }

    /**
     * Declared in rising order, so the < comparison in alertIfNeeded means a hotter band.
     */
    enum class Temperature {
        Normal,
        Warm,
        Hot,
        Burning,
    }

    /**
     * Used as the key for adding and removing the pill and as the source of posted alerts.
     */
    override val id = "m2_spotlight"
    override val name = StringIconResource(R.drawable.ic_setting_spotlight, "MAV")

    /**
     * Has no value until the first state callback arrives, so the brightness setting starts empty.
     */
    override val brightness: BehaviorRelay<Int> = BehaviorRelay.create()
    override val isEnabled: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    /**
     * Updated only when the temperature band changes, not when setPillButton(Boolean) runs.
     */
    override val pillButton: BehaviorRelay<PillButton> = BehaviorRelay.create()
    override val settings: BehaviorRelay<List<Setting>> = BehaviorRelay.create()

    /**
     * Last band seen from a state callback. It starts at Normal, so a first reading below WARM
     * neither alerts nor rebuilds the pill.
     */
    private var temperature = Temperature.Normal

    // The initial enabled-state read, kept so that disconnect can cancel it.
    private var readDisposable: Disposable? = null

    override fun connect() {
        // The setting accepts 1 to 100, shows the current value from the brightness relay and
        // writes changes through setBrightness.
        settings.accept(
            listOf(
                BaseRangeSetting(
                    this,
                    "light_brightness",
                    R.string.spotlight_brightness,
                    1..100,
                    brightness,
                    ::setBrightness,
                    BaseRangeSetting.percent,
                ),
            ),
        )
        spotlight.setStateCallback { setPillButton(it) }
        // Reads the enabled flag once so the pill appears before any state change. A null result
        // is reported as NullPointerException instead of being treated as false.
        readDisposable = Single.create<Boolean> { emitter ->
            val callback = object : CommonCallbacks.CompletionCallbackWith<Boolean> {
                override fun onSuccess(result: Boolean?) {
                    if (result != null) {
                        emitter.onSuccess(result)
                    } else {
                        emitter.onError(NullPointerException())
                    }
                }

                override fun onFailure(error: DJIError) {
                    emitter.onError(DpsException("getEnabled", error))
                }
            }
            spotlight.getEnabled(callback)
        }.subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getEnabled")))
            .execute(onSuccess = ::setPillButton)
    }

    override fun disconnect() {
        // Settings are destroyed before the callback is cleared and the pill is removed. A later
        // connect builds a new list.
        settings.value?.forEach { it.destroy() }
        spotlight.setStateCallback(null)
        readDisposable?.dispose()
        (scopeHolder.scope.get()?.get<DpsAircraftSystem>(DpsAircraftSystem::class, null, null)
            ?: getKoin().rootScope.get<DpsAircraftSystem>(DpsAircraftSystem::class, null, null))
            .removePillButton(id)
    }

    override fun reemitSettings() {
        // Pushes the current list to subscribers again. It does nothing if connect has not run
        // yet.
        settings.value?.let(settings::accept)
    }

    /**
     * Nothing reaches the SDK until this is subscribed. A null DJIError means success.
     */
    override fun setEnabled(enabled: Boolean): Completable =
        Completable.create { emitter ->
            val callback = object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(djiError: DJIError?) {
                    if (djiError == null) {
                        emitter.onComplete()
                    } else {
                        emitter.onError(DpsException("setEnabled", djiError))
                    }
                }
            }
            spotlight.setEnabled(enabled, callback)
        }.subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setEnabled")))
            .doOnComplete { setPillButton(enabled) }

    // Alerts only when the temperature has risen into a higher band.
    private fun alertIfNeeded(temp: Temperature) {
        // temperature still holds the previous band here. For example, going from Warm to a
        // reading of 65 gives Hot and posts spotlight_hot. Dropping back to Warm posts nothing,
        // and rising to Hot again posts another alert.
        if (temperature < temp) {
            when (temp) {
                Temperature.Burning ->
                    (scopeHolder.scope.get()?.get<AlertService>(AlertService::class, null, null)
                        ?: getKoin().rootScope.get<AlertService>(AlertService::class, null, null))
                        .postAlert(
                            message = com.selbenex.dji4system.R.string.spotlight_burning,
                            id = id,
                            severity = Alert.Severity.Critical,
                        )
                Temperature.Hot ->
                    (scopeHolder.scope.get()?.get<AlertService>(AlertService::class, null, null)
                        ?: getKoin().rootScope.get<AlertService>(AlertService::class, null, null))
                        .postAlert(
                            message = com.selbenex.dji4system.R.string.spotlight_hot,
                            id = id,
                            severity = Alert.Severity.Warning,
                        )
                else -> Unit
            }
        }
    }

    /**
     * Rebuilds the pill with the stored band and the new enabled flag, replacing the entry under
     * id.
     */
    private fun setPillButton(enabled: Boolean) {
        isEnabled.accept(enabled)

        val pillButton = M2SpotlightPillButton(this, enabled, temperature)
        (scopeHolder.scope.get()?.get<DpsAircraftSystem>(DpsAircraftSystem::class, null, null)
            ?: getKoin().rootScope.get<DpsAircraftSystem>(DpsAircraftSystem::class, null, null))
            .addPillButton(id, pillButton)
    }

    private fun setPillButton(state: SpotlightState) {
        brightness.accept(state.brightness)
        val temperature = state.toTemperature()

        // This must run before this.temperature is updated below, or the rise would never be
        // detected.
        alertIfNeeded(temperature)

        if (this.temperature != temperature) {
            // Falls back to false if isEnabled has no value.
            val enabled = isEnabled.value ?: false
            val pillButton = M2SpotlightPillButton(this, enabled, temperature)
            this.pillButton.accept(pillButton)
            this.temperature = temperature
            (scopeHolder.scope.get()?.get<DpsAircraftSystem>(DpsAircraftSystem::class, null, null)
                ?: getKoin().rootScope.get<DpsAircraftSystem>(DpsAircraftSystem::class, null, null))
                .addPillButton(id, pillButton)
        }
    }

    /**
     * Each bound is exclusive on the lower band. A reading of 50 is Warm, 60 is Hot and 80 is
     * Burning, while 49.9 is Normal.
     */
    private fun SpotlightState.toTemperature(): Temperature =
        when {
            temperature < WARM -> Temperature.Normal
            temperature < HOT -> Temperature.Warm
            temperature < BURNING -> Temperature.Hot
            else -> Temperature.Burning
        }

    /**
     * Nothing reaches the SDK until subscribed. Unlike setEnabled, this does not update the
     * brightness relay, which changes only through state callbacks.
     */
    override fun setBrightness(value: Int): Completable =
        Completable.create { emitter ->
            val callback = object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(djiError: DJIError?) {
                    if (djiError == null) {
                        emitter.onComplete()
                    } else {
                        emitter.onError(DpsException("setBrightness", djiError))
                    }
                }
            }
            spotlight.setBrightness(value, callback)
        }.subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setBrightness")))
}
