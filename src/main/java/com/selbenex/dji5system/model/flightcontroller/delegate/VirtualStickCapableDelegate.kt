/*
 * Tells callers whether the remote controller permits virtual sticks and whether they are active,
 * switches them on or off, sends move commands and posts an alert when sticks are not allowed. The
 * allowed state is derived from three remote-controller keys. The enabled state is that allowed
 * state combined with the manager's own enabled flag. Advanced mode is switched on at
 * construction, because move commands are sent as advanced parameters. Enabling and disabling run
 * on the io scheduler and fail after 10 seconds without a callback.
 */
package com.selbenex.dji5system.model.flightcontroller.delegate

import com.selbenex.dji5system.R
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.Dji5Exception
import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.toParam
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.hub.dsr.command.MoveCommand
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.VirtualStickCapable
import com.selbenex.pilotkit.service.alert.AlertService
import dji.sdk.keyvalue.key.RemoteControllerKey
import dji.sdk.keyvalue.value.remotecontroller.RCFlightModeSwitch
import dji.sdk.keyvalue.value.remotecontroller.RcSoftSwitchMode
import dji.sdk.keyvalue.value.remotecontroller.RemoteControllerType
import dji.v5.common.callback.CommonCallbacks
import dji.v5.common.error.IDJIError
import dji.v5.manager.aircraft.virtualstick.VirtualStickManager
import dji.v5.manager.interfaces.IVirtualStickManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.kotlin.Observables
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class VirtualStickCapableDelegate : Dji5Component, VirtualStickCapable {

    private val manager: IVirtualStickManager = VirtualStickManager.getInstance()

    /**
     * The two switch streams start with UNKNOWN, so combineLatest waits only for the controller
     * type. The filter then drops combinations until at least one switch value is known. Example:
     * a soft switch in POSITION yields true whatever the physical switch shows. Otherwise,
     * DJI_RC_N2 with SWITCH_THREE yields true and with SWITCH_TWO yields false.
     */
    private val allowedObservable = Observables.combineLatest(
        RemoteControllerKey.KeyFlightModeSwitchState.observe()
            .startWithItem(RCFlightModeSwitch.UNKNOWN),
        RemoteControllerKey.KeySoftSwitchMode.observe()
            .startWithItem(RcSoftSwitchMode.UNKNOWN),
        RemoteControllerKey.KeyRemoteControllerType.observe()
    )
        .filter { (flightSwitch, softSwitchMode, _) ->
            flightSwitch != RCFlightModeSwitch.UNKNOWN || softSwitchMode != RcSoftSwitchMode.UNKNOWN
        }
        .map { (flightSwitch, softSwitchMode, type) ->
            if (softSwitchMode != RcSoftSwitchMode.POSITION) {
                flightSwitch.isPosition(type)
            } else {
                true
            }
        }
        .distinctUntilChanged()

    /**
     * Properties initialise in declaration order, so allowedObservable already exists when the
     * isVirtualSticksAllowed getter is read here. The manager stream starts with false, so this
     * emits false before the manager reports anything. It emits true only while sticks are both
     * allowed and enabled.
     */
    private val enabledObservable = Observable.combineLatest(
        isVirtualSticksAllowed,
        manager.observe().startWithItem(false),
        BiFunction<Boolean, Boolean, Boolean> { allowed, enabled -> allowed && enabled }
    )
        .distinctUntilChanged()

    init {
        with(manager) {
            // Runs once per instance; move depends on it because it sends advanced parameters.
            setVirtualStickAdvancedModeEnabled(true)
        }
    }

    override val isVirtualSticksAllowed: Observable<Boolean> get() = allowedObservable

    override val isVirtualSticksEnabled: Observable<Boolean> get() = enabledObservable

    /**
     * Completes as soon as the parameter is handed to the manager, without waiting for any
     * acknowledgement. It runs on the subscriber's thread.
     */
    override fun move(command: MoveCommand): Completable = Completable.create { emitter ->
        manager.sendVirtualStickAdvancedParam(command.toParam())
        emitter.onComplete()
    }

    override fun setVirtualSticksEnabled(enabled: Boolean): Completable {
        // Whichever branch is chosen, doOnError logs the failure and the error still reaches the
        // subscriber.
        return when (enabled) {
            // A failure callback becomes a Dji5Exception tagged with the call name. If neither
            // callback fires within 10 seconds, measured on the default scheduler, the fallback
            // emits a TimeoutException instead.
            true -> Completable.create { emitter ->
                manager.enableVirtualStick(object : CommonCallbacks.CompletionCallback {
                    override fun onFailure(error: IDJIError) {
                        emitter.onError(Dji5Exception("enableVirtualStick", error))
                    }

                    override fun onSuccess() {
                        emitter.onComplete()
                    }
                })
            }
                .subscribeOn(Threads.ioScheduler)
                .timeout(
                    10, TimeUnit.SECONDS, Threads.defaultScheduler,
                    Completable.error(TimeoutException("enableVirtualStick"))
                )
            else -> Completable.create { emitter ->
                manager.disableVirtualStick(object : CommonCallbacks.CompletionCallback {
                    override fun onFailure(error: IDJIError) {
                        emitter.onError(Dji5Exception("disableVirtualStick", error))
                    }

                    override fun onSuccess() {
                        emitter.onComplete()
                    }
                })
            }
                .subscribeOn(Threads.ioScheduler)
                .timeout(
                    10, TimeUnit.SECONDS, Threads.defaultScheduler,
                    Completable.error(TimeoutException("disableVirtualStick"))
                )
        }
            .doOnError { error ->
                log.e(if (enabled) "Cannot enable virtual sticks" else "Cannot disable virtual sticks", error)
            }
    }

    /**
     * Posts a persistent, critical alert under the key sticks_not_allowed. The Completable
     * finishes right after the post call returns.
     */
    override fun postVirtualSticksNotAllowedAlert(): Completable = Completable.create { emitter ->
        // Prefer the component scope, fall back to the root scope
        val service = scopeHolder.scope.get()?.get<AlertService>()
            ?: getKoin().rootScope.get<AlertService>()
        service.postAlert(
            R.string.alert_dsr_mode,
            "sticks_not_allowed",
            Alert.Type.Persistent,
            Alert.Severity.Critical
        )
        emitter.onComplete()
    }

    // The switch position that means P-mode depends on the controller type
    private fun RCFlightModeSwitch.isPosition(type: RemoteControllerType): Boolean {
        // The three listed controller types treat SWITCH_THREE as the P position. Every other
        // type, including unlisted ones, uses SWITCH_TWO.
        val flightModeSwitch = when (type) {
            RemoteControllerType.M300_RTK_RC,
            RemoteControllerType.DJI_RC_N2,
            RemoteControllerType.DJI_RC_N3 -> RCFlightModeSwitch.SWITCH_THREE
            else -> RCFlightModeSwitch.SWITCH_TWO
        }
        return this == flightModeSwitch
    }
}
