/*
 * Exposes a thermal camera's isotherm and gain settings as reactive streams, plus Completables
 * that change them. The camera's gain and isotherm parameters are each read once through
 * callbacks, with a timeout and backoff, and the result is cached so all subscribers share that
 * one reading. Each public stream combines a relay, which holds the last value written through
 * this class, with the cached reading, and the relay wins once it holds a value. Setters first
 * take the current combined state, then send a mode to the camera, and push the new value into the
 * relays only after the camera reports success.
 */
package com.selbenex.ixteto15system.model.sensor.camera.delegate

import com.ixteto.common.CallbackWithNoParam
import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.camera.media.IrGainMode
import com.ixteto.common.camera.media.IrIsoThermMode
import com.ixteto.common.camera.media.IrThresholdParam
import com.ixteto.common.error.IxtetoError
import com.ixteto.sdk.camera.IxtetoXT709
import com.selbenex.ixteto15system.common.Ixteto15Exception
import com.selbenex.ixteto15system.common.Ixteto15Timeout
import com.selbenex.ixteto15system.common.extension.toIrGainMode
import com.selbenex.ixteto15system.common.extension.toThermalGain
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.sensor.camera.IsothermConfig
import com.selbenex.pilotkit.model.sensor.camera.ThermalGain
import com.selbenex.pilotkit.model.sensor.camera.type.IsothermCamera
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.ranges.IntRange

class IsothermCameraDelegate(private val camera: IxtetoXT709): IsothermCamera {
    /**
     * These presets are compared with == in setIsotherm to choose FIRE or PERSON mode, and
     * isothermConfig returns them when the camera reports those modes.
     */
    override val presetFire = IsothermConfig.Custom()
    override val presetPerson = IsothermConfig.Custom()

    /**
     * An empty Optional means nothing has been set through this class yet, so the combined streams
     * fall back to what the camera reported.
     */
    private val currentConfig = BehaviorRelay.createDefault(Optional<IsothermConfig>())
    private val currentEnabled = BehaviorRelay.createDefault(Optional<Boolean>())
    private val currentGain = BehaviorRelay.createDefault(Optional<ThermalGain>())

    /**
     * cache() means the camera is asked once and the result is replayed to later subscribers, so
     * it does not re-query after a later setThermalGain.
     */
    private val initialGain = Single.create<IrGainMode> { emitter ->
                camera.getIrGain(object : CallbackWithOneParam<IrGainMode> {
                    override fun onSuccess(result: IrGainMode?) {
                        if (result == null) {
                            // A null result becomes an error because a Single cannot emit null.
                            emitter.onError(NullPointerException("getIrGain"))
                            return
                        }
                        emitter.onSuccess(result)
                    }

                    override fun onFailure(error: IxtetoError) {
                        emitter.onError(Ixteto15Exception("getIrGain", error))
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler,
                    Single.error(TimeoutException("getIrGain")))
            .backoff(Ixteto15Timeout.RETRY_MS)
            .cache()
            .toObservable()

    /**
     * This one cached reading feeds both isIsothermEnabled and isothermConfig.
     */
    private val initialParam = Single.create<IrThresholdParam> { emitter ->
                camera.getIrIsoTherm(object : CallbackWithOneParam<IrThresholdParam> {
                    override fun onSuccess(result: IrThresholdParam?) {
                        if (result == null) {
                            emitter.onError(NullPointerException("getIrIsoTherm"))
                            return
                        }
                        emitter.onSuccess(result)
                    }

                    override fun onFailure(error: IxtetoError) {
                        emitter.onError(Ixteto15Exception("getIrIsoTherm", error))
                    }
                })
            }
            .subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler,
                    Single.error(TimeoutException("getIrIsoTherm")))
            .backoff(Ixteto15Timeout.RETRY_MS)
            .cache()
            .toObservable()

    /**
     * combineLatest emits nothing until initialParam succeeds, even if currentEnabled already
     * holds a value. Without a value set here, the isotherm counts as enabled unless the camera
     * mode is OFF or UNKNOWN.
     */
    override val isIsothermEnabled = Observable.combineLatest(
            currentEnabled,
            initialParam,
            BiFunction { current: Optional<Boolean>, param: IrThresholdParam ->
                current.component1()
                        ?: (param.mode != IrIsoThermMode.OFF && param.mode != IrIsoThermMode.UNKNOWN)
            })

    /**
     * When the camera reports a mode other than FIRE or PERSON, equal bounds are treated as no
     * range and replaced by a default. For example, low 30 and high 30 give Standard(26, 38),
     * while low 20 and high 45 give Standard(20, 45).
     */
    override val isothermConfig = Observable.combineLatest(
            currentConfig,
            initialParam,
            BiFunction { current: Optional<IsothermConfig>, param: IrThresholdParam ->
                current.component1()
                        ?: when (param.mode) {
                            IrIsoThermMode.FIRE -> presetFire
                            IrIsoThermMode.PERSON -> presetPerson
                            else ->
                                if (param.highTemperature == param.lowTemperature) {
                                    IsothermConfig.Standard(26, 38)
                                } else {
                                    IsothermConfig.Standard(param.lowTemperature, param.highTemperature)
                                }
                        }
            })

    /**
     * This is a fixed range and is not read from the camera.
     */
    override val maxIsothermRange =
            Observable.just(IntRange(-70, 500))

    /**
     * The value last written by setThermalGain takes precedence over the cached initial gain.
     */
    override val thermalGain = Observable.combineLatest(
            currentGain,
            initialGain,
            BiFunction { current: Optional<ThermalGain>, gainMode: IrGainMode ->
                current.component1() ?: gainMode.toThermalGain()
            })

    /**
     * The current enabled state is passed along, so changing the config leaves the isotherm on or
     * off as it was.
     */
    override fun setIsothermConfig(config: IsothermConfig) =
            isIsothermEnabled
                    .take(1)
                    .flatMapCompletable {
                        setIsotherm(it, config)
                                .doOnComplete { currentConfig.accept(Optional(config)) }
                    }

    /**
     * When disabling, a preset is replaced by a Standard with the same bounds. For example,
     * disabling while presetFire is active stores Standard(presetFire.lower, presetFire.upper).
     * Because that value no longer equals the preset, re-enabling sends CUSTOM mode with those
     * bounds.
     */
    override fun setIsothermEnabled(enabled: Boolean) =
            isothermConfig.take(1)
                    .flatMapCompletable { original ->
                        val adjusted = when {
                            enabled -> original
                            original is IsothermConfig.Standard -> original
                            else -> IsothermConfig.Standard(original.lower, original.upper)
                        }
                        setIsotherm(enabled, adjusted)
                                .doOnComplete {
                                    // Both relays change only after the camera accepts the write,
                                    // so a failed write leaves both streams as they were.
                                    currentConfig.accept(Optional(adjusted))
                                    currentEnabled.accept(Optional(enabled))
                                }
                    }

    /**
     * A timeout surfaces as a TimeoutException through the fallback Completable, and currentGain
     * is updated only on completion.
     */
    override fun setThermalGain(gain: ThermalGain) =
            Completable.create { emitter ->
                camera.setIrGain(gain.toIrGainMode(), object : CallbackWithNoParam {
                    override fun onSuccess() {
                        emitter.onComplete()
                    }

                    override fun onFailure(error: IxtetoError) {
                        emitter.onError(Ixteto15Exception("setIrGain", error))
                    }
                })
            }
                    .subscribeOn(Threads.ioScheduler)
                    .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler,
                            Completable.error(TimeoutException("setIrGain")))
                    .doOnComplete { currentGain.accept(Optional(gain)) }

    /**
     * Cases are checked in order, so a disabled isotherm always sends OFF whatever the config is.
     * Only a config equal to one of the presets gets FIRE or PERSON.
     */
    private fun setIsotherm(enabled: Boolean, config: IsothermConfig) =
            Completable.create { emitter ->
                val mode = when {
                    !enabled -> IrIsoThermMode.OFF
                    config == presetFire -> IrIsoThermMode.FIRE
                    config == presetPerson -> IrIsoThermMode.PERSON
                    else -> IrIsoThermMode.CUSTOM
                }

                // Upper is passed before lower, and the bounds are sent even when the mode is OFF.
                camera.setIrIsoTherm(mode, config.upper, config.lower, object : CallbackWithNoParam {
                    override fun onSuccess() {
                        emitter.onComplete()
                    }

                    override fun onFailure(error: IxtetoError) {
                        emitter.onError(Ixteto15Exception("setIrIsoTherm", error))
                    }
                })
            }
                    .subscribeOn(Threads.ioScheduler)
                    .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler,
                            Completable.error(TimeoutException("setIrIsoTherm")))
                    .backoff(Ixteto15Timeout.RETRY_MS)
}
