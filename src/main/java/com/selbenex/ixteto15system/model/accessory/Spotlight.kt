/*
 * Exposes the aircraft spotlight as a switchable light accessory with one brightness setting,
 * sending every change through the fly controller's doSlightCtrl call. The light's state is read
 * from the megaphone manager's adjustValue stream, and the light counts as on while that value is
 * above zero. currentValue remembers which brightness to return to. The pill button and setEnabled
 * turn the light on with the remembered brightness, or 100, and turn it off with 0 after saving
 * the last nonzero reading. Each hardware call becomes a Completable that runs on the IO scheduler
 * and has a timeout.
 */
package com.selbenex.ixteto15system.model.accessory

import com.ixteto.IxtetoNet2.aircraft.megaphone.MegaphoneManager
import com.ixteto.common.CallbackWithNoParam
import com.ixteto.common.error.IxtetoError
import com.ixteto.sdk.flycontroller.Evo2FlyController
import com.selbenex.ixteto15system.common.Ixteto15Exception
import com.selbenex.ixteto15system.common.Ixteto15Timeout
import com.selbenex.ixteto15system.common.extension.observe
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.accessory.LightAccessory
import com.selbenex.pilotkit.model.setting.BaseRangeSetting
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.pill.PillButton
import com.selbenex.pilotkit.model.ui.pill.SimplePillButton
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.selbenex.pilotkit.model.ui.resource.StringIconResource
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class Spotlight(
    private val controller: Evo2FlyController
) : Destroyable, LightAccessory, SettingHost {

    override val id = "spotlight"
    override val name = StringIconResource(R.drawable.ic_setting_spotlight, "EVO")

    private val rxDisposable = CompositeDisposable()

    // Brightness to restore when the light is switched back on
    private val currentValue = BehaviorRelay.createDefault(Optional<Int>())
    /**
     * Brightness readings from the hardware, with repeats dropped; a reading of 0 counts as off in
     * isEnabled.
     */
    private val initialValue = MegaphoneManager.instance()
        .observe()
        .map { it.adjustValue }
        .distinctUntilChanged()

    override val isEnabled = initialValue.map { it > 0 }

    /**
     * Each state change builds a new button; a tap runs setEnabled, and its subscription stays in
     * rxDisposable until destroy.
     */
    override val pillButton = isEnabled.map<PillButton> { isOn ->
        SimplePillButton(
            LocalizedIconResource(R.drawable.ic_accessory_spotlight, R.string.spotlight, true),
            0,
            isOn
        ) { isEnabling ->
            rxDisposable += setEnabled(isEnabling)
                .execute()
        }
    }

    /**
     * The setting shows the remembered value if one is set, otherwise the reading with 0 shown as
     * 100; for example, with nothing stored, a reading of 0 shows 100 and a reading of 40 shows
     * 40. Each successful write also stores the value, so switching the light back on restores it.
     */
    override val settings = BehaviorRelay.createDefault<List<Setting>>(
        listOf(
            BaseRangeSetting(
                this,
                "light_brightness",
                R.string.spotlight_brightness,
                1..100,
                Observable.combineLatest(currentValue, initialValue) { (current): Optional<Int>, initial: Int ->
                    current ?: (if (initial == 0) 100 else initial)
                },
                { current -> setBrightness(current).doOnComplete { currentValue.accept(Optional(current)) } },
                BaseRangeSetting.percent
            )
        )
    )

    override fun destroy() {
        rxDisposable.dispose()
        settings.value?.forEach { it.destroy() }
    }

    /**
     * Pushes the same list again so that subscribers receive it anew.
     */
    override fun reemitSettings() {
        settings.value?.let {
            this.settings.accept(it)
        }
    }

    override fun setEnabled(enabled: Boolean): Completable {
        return if (enabled) {
            // take(1) reads only the value stored now; with none stored, the light comes on at
            // 100.
            currentValue.take(1).flatMapCompletable { (current) ->
                setBrightness(current ?: 100)
            }
        } else {
            // The reading is stored before switching off, so a reading of 60 makes the next
            // switch-on restore 60; a reading of 0 keeps the older stored value.
            initialValue.take(1).flatMapCompletable { initialValue ->
                if (initialValue > 0) currentValue.accept(Optional(initialValue))
                setBrightness(0)
            }
        }
    }

    private fun setBrightness(brightness: Int): Completable {
        // The callback ends in completion or an Ixteto15Exception; if neither arrives within
        // Ixteto15Timeout.TIMEOUT_S seconds, the Completable fails with TimeoutException.
        return Completable.create { emitter ->
            controller.doSlightCtrl(brightness, object : CallbackWithNoParam {
                override fun onSuccess() {
                    emitter.onComplete()
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("doSlightCtrl", error))
                }
            })
        }.subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("doSlightCtrl")))
    }
}
