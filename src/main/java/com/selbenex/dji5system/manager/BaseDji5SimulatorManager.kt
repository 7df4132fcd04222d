/*
 * Exposes the SDK's SimulatorManager singleton as relays and Rx Completables. Relays cache the
 * start location, satellite count, fly-zone limitation, wind and simulator state. Construction
 * does three things: it seeds the start location from the device, reads the fly-zone flag once,
 * and registers a state listener. enable and disable wrap SDK callbacks with a 10-second timeout
 * and then refresh isEnabled from the SDK. destroy undoes the listener and the init subscriptions.
 */
package com.selbenex.dji5system.manager

import com.selbenex.dji5system.common.Dji5Exception
import com.selbenex.dji5system.manager.type.Dji5SimulatorManager
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.service.device.DeviceService
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.sdk.keyvalue.value.common.LocationCoordinate2D
import dji.v5.common.callback.CommonCallbacks
import dji.v5.common.error.IDJIError
import dji.v5.manager.aircraft.simulator.InitializationSettings
import dji.v5.manager.aircraft.simulator.SimulatorManager
import dji.v5.manager.aircraft.simulator.SimulatorState
import dji.v5.manager.aircraft.simulator.SimulatorStatusListener
import dji.v5.manager.aircraft.simulator.SimulatorWindInfo
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class BaseDji5SimulatorManager(
    deviceService: DeviceService,
) : Dji5SimulatorManager {
    internal val simulator = SimulatorManager.getInstance()
    /**
     * Seeded from the SDK at construction, and afterwards changed only by the doFinally steps of
     * enable and disable.
     */
    private val enabledRelay = BehaviorRelay.createDefault(simulator.isSimulatorEnabled())
    private val disposable = CompositeDisposable()

    override val isEnabled: BehaviorRelay<Boolean> get() = enabledRelay

    /**
     * Starts with null coordinates, so isReadyToEnable and enable reject until a location is
     * supplied.
     */
    private val startLocationRelay = BehaviorRelay.createDefault(LocationCoordinate2D(null, null))
    override val startLocation: BehaviorRelay<LocationCoordinate2D> get() = startLocationRelay

    init {
        // Seed the start location from the device's current location
        disposable += deviceService.location
            .toSingle()
            .map {
                // Takes the first component of the emitted value; when it is null, both
                // coordinates stay null.
                val (location) = it
                LocationCoordinate2D(location?.latitude, location?.longitude)
            }
            .subscribe { startLocationRelay.accept(it) }
    }

    /**
     * Defaults to 15. setSatelliteCount(null) stores an empty Optional, which blocks enable.
     */
    private val satelliteCountRelay = BehaviorRelay.createDefault(Optional<Int>(15))
    override val satelliteCount: BehaviorRelay<Optional<Int>> get() = satelliteCountRelay

    /**
     * Emits true only when both coordinates and the count are non-null. For example, coordinates
     * (null, null) with count 15 give false.
     */
    override val isReadyToEnable: Observable<Boolean> =
        Observable.combineLatest(
            startLocation,
            satelliteCount,
        ) { location, (satelliteCount) ->
            location.latitude != null && location.longitude != null && satelliteCount != null
        }

    private val flyZoneLimitedRelay = BehaviorRelay.createDefault(false)
    override val isFlyZoneLimited: BehaviorRelay<Boolean> get() = flyZoneLimitedRelay

    init {
        // A one-shot read. On failure or timeout the error is only logged and the relay keeps
        // false.
        disposable += getFlyZoneLimitation()
            .subscribe({
                flyZoneLimitedRelay.accept(it)
            }, {
                DsLog.d("Dji v5 Simulator failed to get simulated flyZoneLimitations", it, "Dji5Simulator")
            })
    }

    private val windSpeedRelay = BehaviorRelay.createDefault(
        SimulatorWindInfo.Builder()
            .windSpeedX(0)
            .windSpeedY(0)
            .windSpeedZ(0)
            .build()
    )
    override val windSpeed: BehaviorRelay<SimulatorWindInfo> get() = windSpeedRelay

    /**
     * Has no default, so subscribers see nothing until the SDK listener reports a state.
     */
    override val state: BehaviorRelay<SimulatorState> = BehaviorRelay.create()

    /**
     * Kept in a field so that destroy removes the same instance that init registered.
     */
    private val stateListener = SimulatorStatusListener { state.accept(it) }

    init {
        simulator.addSimulatorStateListener(stateListener)
    }

    override fun destroy() {
        simulator.removeSimulatorStateListener(stateListener)
        // Cancels the location seed and the fly-zone read if they are still pending.
        disposable.dispose()
    }

    /**
     * Only updates the relay and makes no SDK call; the value is used at the next enable.
     */
    override fun setStartLocation(startLocation: LocationCoordinate2D) =
        Completable.create {
            this.startLocation.accept(startLocation)
            it.onComplete()
        }

    override fun setSatelliteCount(satelliteCount: Int?) =
        Completable.create {
            this.satelliteCount.accept(Optional(satelliteCount))
            it.onComplete()
        }

    /**
     * Pairs the values toSingle yields from both relays and checks them again, because the relays
     * can change after isReadyToEnable was read.
     */
    override fun enable() = Single.zip(startLocation.toSingle(), satelliteCount.toSingle()) { location, (satelliteCount) ->
        return@zip if (location.latitude != null && location.longitude != null && satelliteCount != null) {
            // The SDK call runs only when flatMapCompletable subscribes to this Completable, on
            // the io scheduler.
            Completable.create { emitter ->
                val callback = object : CommonCallbacks.CompletionCallback {
                    override fun onFailure(error: IDJIError) {
                        emitter.onError(Dji5Exception("enableSimulator", error))
                    }

                    override fun onSuccess() {
                        emitter.onComplete()
                    }
                }

                val settings = InitializationSettings.createInstance(
                    location,
                    satelliteCount
                )

                // If neither callback fires within 10 seconds, timeout switches to a
                // TimeoutException. doFinally re-reads the SDK flag after success, error, timeout
                // or disposal.
                simulator.enableSimulator(settings, callback)
            }
                .subscribeOn(Threads.ioScheduler)
                .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("enableSimulator")))
                .doFinally { isEnabled.accept(simulator.isSimulatorEnabled) }
        } else {
            // Fails without calling the SDK, and isEnabled is not refreshed.
            Completable.error(Throwable("start location and satellite count are required"))
        }
    }
        .flatMapCompletable { it }


    /**
     * Has no precondition and otherwise mirrors the callback, timeout and refresh steps of enable.
     */
    override fun disable() =
        Completable.create { emitter ->
            val callback = object : CommonCallbacks.CompletionCallback {
                override fun onFailure(error: IDJIError) {
                    emitter.onError(Dji5Exception("disableSimulator", error))
                }

                override fun onSuccess() {
                    emitter.onComplete()
                }
            }

            simulator.disableSimulator(callback)
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("disableSimulator")))
            .doFinally { isEnabled.accept(simulator.isSimulatorEnabled) }

    /**
     * The relay is updated only on completion, so a failure or timeout keeps its previous value.
     */
    override fun setFlyZoneLimitation(enabled: Boolean) =
        Completable.create { emitter ->
            val callback = object : CommonCallbacks.CompletionCallback {
                override fun onFailure(error: IDJIError) {
                    emitter.onError(Dji5Exception("setFlyZoneLimitation", error))
                }

                override fun onSuccess() {
                    emitter.onComplete()
                }
            }

            simulator.setFlyZoneLimitationEnabled(enabled, callback)
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setFlyZoneLimitation")))
            .doOnComplete { isFlyZoneLimited.accept(enabled) }

    /**
     * Calls the SDK synchronously on the subscribing thread and updates the relay right
     * afterwards. There is no callback or timeout.
     */
    override fun setWindSpeed(simulatorWindInfo: SimulatorWindInfo) =
        Completable.create {
            simulator.setWindSpeed(simulatorWindInfo)
            windSpeed.accept(simulatorWindInfo)
            it.onComplete()
        }

    /**
     * Used only by init to seed isFlyZoneLimited.
     */
    private fun getFlyZoneLimitation() =
        Single.create<Boolean> { emitter ->
            val callback = object : CommonCallbacks.CompletionCallbackWithParam<Boolean> {
                override fun onFailure(error: IDJIError) {
                    emitter.onError(Dji5Exception("getFlyZoneLimitation", error))
                }

                override fun onSuccess(isEnabled: Boolean?) {
                    if (isEnabled == null) {
                        // A null result becomes an error, because a Single cannot emit null.
                        emitter.onError(NullPointerException("getFlyZoneLimitation"))
                        return
                    }

                    emitter.onSuccess(isEnabled)
                }
            }

            simulator.getFlyZoneLimitationEnabled(callback)
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getFlyZoneLimitation")))
}
