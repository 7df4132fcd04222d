/*
 * Wraps an EvoDsp and an IxtetoRemoteController as RxJava streams for remote battery, signal
 * levels, channel, serial number, firmware version and transmission mode. observe turns SDK
 * listener callbacks into Observables. It keeps each subscriber's callback in the shared
 * tagToCallbacks map under a tag and fans every SDK result out to all of them. One-shot SDK calls
 * are wrapped as Single or Completable, run on the IO scheduler with a timeout, and some also go
 * through backoff and cache. Construction starts the reset of custom keys A and B and builds the
 * button bindings, and destroy releases both.
 */
package com.selbenex.ixteto15system.model.remotecontroller

import com.ixteto.IxtetoNet2.aircraft.firmware.FirmwareManager
import com.ixteto.IxtetoNet2.aircraft.firmware.bean.FirmwareDeviceInfo
import com.ixteto.common.CallbackWithNoParam
import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.dsp.evo.EvoDspInfo
import com.ixteto.common.dsp.evo.TransferMode
import com.ixteto.common.error.IxtetoError
import com.ixteto.common.remotecontroller.CustomFunction
import com.ixteto.common.remotecontroller.CustomKey
import com.ixteto.common.remotecontroller.RemoteControllerInfo
import com.ixteto.common.remotecontroller.RemoteControllerNavigateButtonEvent
import com.ixteto.common.remotecontroller.RemoteControllerVersionInfo
import com.ixteto.sdk.dsp.EvoDsp
import com.ixteto.sdk.remotecontroller.IxtetoRemoteController
import com.selbenex.ixteto15system.common.Ixteto15Component
import com.selbenex.ixteto15system.common.Ixteto15Exception
import com.selbenex.ixteto15system.common.Ixteto15Timeout
import com.selbenex.ixteto15system.common.extension.isA
import com.selbenex.ixteto15system.common.extension.isB
import com.selbenex.ixteto15system.common.extension.tagToCallbacks
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.storage.CButtonAction
import com.selbenex.pilotkit.storage.SystemDefault

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class BaseIxteto15RemoteController(
        private val dsp: EvoDsp,
        private val remoteController: IxtetoRemoteController) : Ixteto15RemoteController, Ixteto15Component {

    // Observables
    private val dspInfo: Observable<EvoDspInfo> = observe<EvoDspInfo>("setDspInfoListener") {
        // Each subscription calls setDspInfoListener again with a new forwarding listener, and
        // subscribeOn moves that registration onto the IO scheduler.
        dsp.setDspInfoListener(it)
    }.subscribeOn(Threads.ioScheduler)
    /**
     * Feeds chargeRemainingInPercent, remoteLevel and videoLevel, and each subscription to those
     * adds its own callback under the "setInfoDataListener" tag.
     */
    private val remoteInfo: Observable<RemoteControllerInfo> = observe<RemoteControllerInfo>("setInfoDataListener") {
        remoteController.setInfoDataListener(it)
    }.subscribeOn(Threads.ioScheduler)
    /**
     * Declared before buttonBindings, which filters it in its initialiser; Kotlin runs property
     * initialisers in order, so moving this below would leave buttonEvent null when the bindings
     * are built. Wheel slides and zoom events map to ZoomIn and ZoomOut, while the C1 and C2
     * actions come from SystemDefault, looked up in the component scope first and the Koin root
     * scope otherwise.
     */
    private val buttonEvent: Observable<RemoteControllerNavigateButtonEvent> = observe<RemoteControllerNavigateButtonEvent>("setRemoteButtonControllerListener") {
        remoteController.setRemoteButtonControllerListener(it)
    }.subscribeOn(Threads.ioScheduler)

    // Button Bindings
    private val buttonBindings = listOf(
            // Zoom In
            CButtonBinding(
                    Observable.just(CButtonAction.ZoomIn),
                    buttonEvent.filter { event ->
                        event == RemoteControllerNavigateButtonEvent.CUSTOM_WHEEL_RIGHT_SLIDE
                                || event == RemoteControllerNavigateButtonEvent.ZOOM_IN
                    }),
            // Zoom Out
            CButtonBinding(
                    Observable.just(CButtonAction.ZoomOut),
                    buttonEvent.filter { event ->
                        event == RemoteControllerNavigateButtonEvent.CUSTOM_WHEEL_LEFT_SLIDE
                                || event == RemoteControllerNavigateButtonEvent.ZOOM_OUT
                    }),
            // C1 (SystemDefault from the component scope, falling back to the root scope)
            CButtonBinding(
                    (scopeHolder.scope.get()?.get<SystemDefault>(SystemDefault::class, null, null)
                            ?: getKoin().rootScope.get<SystemDefault>(SystemDefault::class, null, null)).buttonC1Action,
                    buttonEvent.filter { it.isA() }),
            // C2
            CButtonBinding(
                    (scopeHolder.scope.get()?.get<SystemDefault>(SystemDefault::class, null, null)
                            ?: getKoin().rootScope.get<SystemDefault>(SystemDefault::class, null, null)).buttonC2Action,
                    buttonEvent.filter { it.isB() })
    )

    // Disposable
    private val rxDisposable: CompositeDisposable = CompositeDisposable(
            // Reset the custom keys A and B to no function
            Completable.create { emitter ->
                remoteController.setRcCustomKey(
                        CustomKey.KEY_A,
                        CustomFunction.NONE,
                        object : CallbackWithNoParam {
                            // Both key resets turn an SDK failure into Ixteto15Exception and a
                            // silent SDK into TimeoutException after TIMEOUT_S seconds, then pass
                            // through backoff with RETRY_MS; their disposables sit in
                            // rxDisposable, so destroy stops any attempt still pending.
                            override fun onFailure(error: IxtetoError?) {
                                emitter.onError(Ixteto15Exception("setRcCustomKey", error))
                            }

                            override fun onSuccess() {
                                emitter.onComplete()
                            }
                        })
            }
                    .subscribeOn(Threads.ioScheduler)
                    .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setRcCustomKey")))
                    .backoff(Ixteto15Timeout.RETRY_MS).execute(),
            Completable.create { emitter ->
                remoteController.setRcCustomKey(
                        CustomKey.KEY_B,
                        CustomFunction.NONE,
                        object : CallbackWithNoParam {
                            override fun onFailure(error: IxtetoError?) {
                                emitter.onError(Ixteto15Exception("setRcCustomKey", error))
                            }

                            override fun onSuccess() {
                                emitter.onComplete()
                            }
                        })
            }
                    .subscribeOn(Threads.ioScheduler)
                    .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setRcCustomKey")))
                    .backoff(Ixteto15Timeout.RETRY_MS).execute())

    /**
     * Battery percentage taken straight from each RemoteControllerInfo, with no range check or
     * deduplication.
     */
    override val chargeRemainingInPercent: Observable<Int> = remoteInfo.map {
        it.batteryCapacityPercentage
    }

    /**
     * controllerSignalPercentage wrapped in Signal; videoLevel uses dspPercentage from the same
     * info object.
     */
    override val remoteLevel: Observable<Signal> = remoteInfo.map {
        Signal(it.controllerSignalPercentage)
    }

    /**
     * Asks FirmwareManager for all device versions and keeps the serial of the entry whose
     * componentName is "DEV_RC". For example, a list of two entries where only the second is
     * "DEV_RC" yields that second entry's serialNumber, and a list with no such entry yields "".
     * The timeout comes before backoff, so a hung call fails like an SDK error. cache runs the
     * chain once per instance and replays its result to later subscribers.
     */
    override val serialNumber: Observable<String> = Single.create<List<FirmwareDeviceInfo.VersionBean>> { emitter ->
        FirmwareManager.instance().getDeviceFirmwareInfo(object : CallbackWithOneParam<List<FirmwareDeviceInfo.VersionBean>> {
            override fun onFailure(error: IxtetoError?) {
                emitter.onError(Ixteto15Exception("getDeviceFirmwareInfo", error))
            }

            override fun onSuccess(result: List<FirmwareDeviceInfo.VersionBean>?) {
                // A successful callback with a null list is treated as an error rather than an
                // empty list, so it goes through the same backoff as an SDK failure.
                if (result == null) {
                    emitter.onError(NullPointerException("getDeviceFirmwareInfo"))
                    return
                }
                emitter.onSuccess(result)
            }
        })
    }
            .subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getDeviceFirmwareInfo")))
            .map { infos -> infos.find { it.componentName == "DEV_RC" }?.serialNumber ?: "" }
            .backoff(Ixteto15Timeout.RETRY_MS)
            .cache().toObservable()

    /**
     * A getter, so each read builds a new Single and queries the DSP again; unlike serialNumber it
     * is neither cached nor shared.
     */
    override val transmissionMode: Single<TransferMode>
        get() = Single.create<TransferMode> { emitter ->
            dsp.getTransferMode(object : CallbackWithOneParam<TransferMode> {
                override fun onFailure(error: IxtetoError?) {
                    emitter.onError(Ixteto15Exception("getTransferMode", error))
                }

                override fun onSuccess(result: TransferMode?) {
                    if (result == null) {
                        emitter.onError(NullPointerException("getTransferMode"))
                        return
                    }
                    emitter.onSuccess(result)
                }
            })
        }
                .subscribeOn(Threads.ioScheduler)
                .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getTransferMode")))
                .backoff(Ixteto15Timeout.RETRY_MS)

    override val videoLevel: Observable<Signal> = remoteInfo.map {
        Signal(it.dspPercentage)
    }

    /**
     * Emits the mcs value of the DSP signal strength info on every DspInfo update.
     */
    override val channel: Observable<Int> = dspInfo.map {
        it.signalStrengthInfo.mcs
    }

    /**
     * Fetched at most once per instance through cache. There is no backoff here, so a failure or
     * timeout is cached too and replayed to every later subscriber.
     */
    override val firmwareVersion: Observable<String> = Single.create<RemoteControllerVersionInfo> { emitter ->
        remoteController.getVersionInfo(object : CallbackWithOneParam<RemoteControllerVersionInfo> {
            override fun onFailure(error: IxtetoError?) {
                emitter.onError(Ixteto15Exception("versionInfo", error))
            }

            override fun onSuccess(result: RemoteControllerVersionInfo?) {
                if (result == null) {
                    emitter.onError(NullPointerException("versionInfo"))
                    return
                }
                emitter.onSuccess(result)
            }
        })
    }.subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("versionInfo")))
            .map {
                it.remoteControlVersion
            }
            .cache().toObservable()

    /**
     * Releases each button binding and then disposes the key-reset work. The observe streams are
     * not touched here; their callbacks leave tagToCallbacks only when each subscriber disposes.
     */
    override fun destroy() {
        // Buttons
        buttonBindings.forEach { it.destroy() }

        // Disposables
        rxDisposable.dispose()
    }

    /**
     * A single attempt: an SDK failure becomes Ixteto15Exception and no answer within TIMEOUT_S
     * seconds becomes TimeoutException. There is no retry, so callers handle errors themselves,
     * and nothing runs until the Completable is subscribed.
     */
    override fun setTransmissionMode(mode: TransferMode): Completable = Completable.create { emitter ->
        dsp.setTransferMode(mode, object : CallbackWithNoParam {
            override fun onFailure(error: IxtetoError?) {
                emitter.onError(Ixteto15Exception("setTransferMode", error))
            }

            override fun onSuccess() {
                emitter.onComplete()
            }
        })
    }
            .subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setTransferMode")))

    // Registers the subscriber's callback under the tag and hands the SDK a listener
    // that forwards every result and error to all callbacks registered for that tag
    private fun <T : Any> observe(tag: String, register: (CallbackWithOneParam<T>) -> Unit): Observable<T> =
            Observable.create<T> { emitter ->
                val callback = object : CallbackWithOneParam<T> {
                    override fun onSuccess(result: T) {
                        emitter.onNext(result)
                    }

                    override fun onFailure(error: IxtetoError?) {
                        emitter.onError(Ixteto15Exception(tag, error))
                    }
                }
                // synchronized makes the lookup-and-create of the set for a tag one step, so two
                // first subscribers for the same tag cannot each create a set and lose a callback;
                // the sets are concurrent, so add, remove and iteration take no lock.
                synchronized(tagToCallbacks) {
                    tagToCallbacks.getOrPut(tag) { ConcurrentHashMap.newKeySet() }.add(callback)
                }
                // Disposing removes only this subscriber's callback; the SDK listener stays
                // registered and keeps forwarding to whatever callbacks remain under the tag.
                emitter.setCancellable { tagToCallbacks[tag]?.remove(callback) }
                // Every subscription registers a fresh forwarder, and each forwarder sends to all
                // callbacks for the tag, so subscribers keep receiving data even if the SDK holds
                // only the most recently set listener.
                register(object : CallbackWithOneParam<T> {
                    override fun onSuccess(result: T) {
                        // The set holds callbacks of any type, so this cast relies on each tag
                        // being used with a single T; an element that is not a
                        // CallbackWithOneParam is skipped.
                        tagToCallbacks[tag]?.forEach {
                            (it as? CallbackWithOneParam<T>)?.onSuccess(result)
                        }
                    }

                    // A failure reaches every subscriber under the tag, and since each callback
                    // calls emitter.onError, all of their Observables end at once.
                    override fun onFailure(error: IxtetoError?) {
                        tagToCallbacks[tag]?.forEach { it.onFailure(error) }
                    }
                })
            }
}
