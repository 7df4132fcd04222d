/*
 * Exposes a DJI camera's thermal isotherm switch, isotherm bounds and gain mode as Rx streams, and
 * provides commands that change them. Each public stream merges two sources with combineLatest.
 * One is a relay holding an empty Optional until a setter succeeds. The other is a one-shot cached
 * read from the camera. The last confirmed write therefore overrides the value first read from the
 * hardware. Every camera call is wrapped from its callback into a Single or Completable that runs
 * on the io scheduler and fails with a TimeoutException after 10 seconds. setIsothermConfig reads
 * thermalGain through maxIsothermRange to clamp its values, so gain state feeds isotherm writes.
 */
package com.selbenex.dji4system.model.sensor.camera.delegate

import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.common.extension.toThermalGain
import com.selbenex.dji4system.common.extension.toThermalGainMode
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.sensor.camera.IsothermConfig
import com.selbenex.pilotkit.model.sensor.camera.ThermalGain
import com.selbenex.pilotkit.model.sensor.camera.type.IsothermCamera
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.common.camera.SettingsDefinitions.ThermalGainMode
import dji.common.camera.SettingsDefinitions.ThermalIsothermUnit
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.sdk.camera.Camera
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.ranges.IntRange

/**
 * The two IntRange arguments are the allowed isotherm bounds per gain mode. The presets only
 * matter here for deciding whether the camera's middle value is read at start-up.
 */
class IsothermCameraDelegate(
    private val camera: Camera,
    private val highGainRange: IntRange,
    private val lowGainRange: IntRange,
    override val presetFire: IsothermConfig,
    override val presetPerson: IsothermConfig

) : IsothermCamera {

    /**
     * Each relay starts as an empty Optional and receives a value only in a setter's doOnComplete,
     * so it never holds a value the camera rejected.
     */
    private val currentConfig = BehaviorRelay.createDefault(Optional<IsothermConfig>())
    private val currentEnabled = BehaviorRelay.createDefault(Optional<Boolean>())
    private val currentGain = BehaviorRelay.createDefault(Optional<ThermalGain>())

    /**
     * The emitted subtype is chosen by the presets, not by the camera: if either preset is
     * Extended, three values are read and an Extended config results, otherwise only lower and
     * upper are read. cache() subscribes to the camera once, on the first subscriber, and replays
     * the result, including an error, to everyone after.
     */
    private val initialConfig = (if (presetFire is IsothermConfig.Extended || presetPerson is IsothermConfig.Extended) {
        Single
            .zip(
                getLower(),
                getMiddle(),
                getUpper())
            { lower: Int, middle: Int, upper: Int ->
                IsothermConfig.Extended(
                    lower = lower,
                    middle = middle,
                    upper = upper
                )
            } as Single<IsothermConfig>
    } else {
        Single
            .zip(
                getLower(),
                getUpper())
            { lower: Int, upper: Int ->
                IsothermConfig.Standard(
                    lower = lower,
                    upper = upper
                )
            } as Single<IsothermConfig>
    })
        .cache()
        .toObservable()

    /**
     * A successful callback carrying null is turned into a NullPointerException so the Single
     * always ends with a value or an error.
     */
    private val initialEnabled = Single.create<Boolean> { emitter ->
        camera.getThermalIsothermEnabled(object : CommonCallbacks.CompletionCallbackWith<Boolean> {
            override fun onSuccess(enabled: Boolean?) {
                enabled?.let(emitter::onSuccess) ?: emitter.onError(NullPointerException())
            }

            override fun onFailure(error: DJIError?) {
                emitter.onError(DpsException("getThermalIsothermEnabled", error))
            }
        })
    }
        .subscribeOn(Threads.ioScheduler)
        .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getThermalIsothermEnabled")))
        .cache()
        .toObservable()

    /**
     * The raw ThermalGainMode is kept here and converted to ThermalGain only inside thermalGain,
     * where a local value takes precedence.
     */
    private val initialGain = Single.create<ThermalGainMode> { emitter ->
        camera.getThermalGainMode(object : CommonCallbacks.CompletionCallbackWith<ThermalGainMode> {
            override fun onSuccess(gain: ThermalGainMode?) {
                gain?.let(emitter::onSuccess) ?: emitter.onError(NullPointerException())
            }

            override fun onFailure(error: DJIError?) {
                emitter.onError(DpsException("getThermalGainMode", error))
            }
        })
    }
        .subscribeOn(Threads.ioScheduler)
        .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getThermalGainMode")))
        .cache()
        .toObservable()

    /**
     * combineLatest emits nothing until initialEnabled has produced a value, so even after
     * setIsothermEnabled succeeds, subscribers wait for the camera read. An error from that read
     * ends this stream.
     */
    override val isIsothermEnabled: Observable<Boolean> =
        Observable
            .combineLatest(
                currentEnabled,
                initialEnabled,
                BiFunction { local: Optional<Boolean>, initial: Boolean ->
                    local.value ?: initial
                })

    override val isothermConfig: Observable<IsothermConfig> =
        Observable
            .combineLatest(
                currentConfig,
                initialConfig,
                BiFunction { local: Optional<IsothermConfig>, initial: IsothermConfig ->
                    local.value ?: initial
                })

    override val thermalGain: Observable<ThermalGain> =
        Observable
            .combineLatest(
                currentGain,
                initialGain,
                BiFunction { local: Optional<ThermalGain>, initial: ThermalGainMode ->
                    local.value ?: initial.toThermalGain()
                })

    /**
     * For example, once setThermalGain(ThermalGain.High) completes, this emits highGainRange. Any
     * other gain yields lowGainRange.
     */
    override val maxIsothermRange: Observable<IntRange> = thermalGain
        .map { gain -> if (gain == ThermalGain.High) highGainRange else lowGainRange }

    /**
     * take(1L) clamps against the range for the gain current at subscription time. The writes run
     * strictly in order through concat, and the first failure skips the rest. The camera bounds
     * are first opened to the full range, then the middle value is written if the config is
     * Extended, and finally the requested lower and upper. Example with max -20..150 and
     * Standard(lower = -40, upper = 80): the writes are Celsius, lower -20, upper 150, lower -20,
     * upper 80. The relay then stores the clamped config, not the values as passed in.
     */
    override fun setIsothermConfig(config: IsothermConfig): Completable = maxIsothermRange
        .take(1L)
        .flatMapCompletable { max ->
            val clamped: IsothermConfig = if (config is IsothermConfig.Extended) {
                IsothermConfig.Extended(
                    lower = config.lower.coerceIn(max),
                    middle = config.middle.coerceIn(max),
                    upper = config.upper.coerceIn(max)
                )
            } else {
                IsothermConfig.Standard(
                    lower = config.lower.coerceIn(max),
                    upper = config.upper.coerceIn(max)
                )
            }
            val list: MutableList<Completable> = mutableListOf()
            // The unit is set to Celsius before any bound so the numbers written afterwards are
            // taken in that unit.
            list += setCelsius()
            list += setLower(value = max.first)
            list += setUpper(value = max.last)
            if (config is IsothermConfig.Extended) {
                // The middle value is written while the bounds still span the full range, before
                // lower and upper are narrowed.
                list += setMiddle(value = config.middle.coerceIn(max))
            }
            list += setLower(value = config.lower.coerceIn(max))
            list += setUpper(value = config.upper.coerceIn(max))
            Completable.concat(list)
                .doOnComplete { currentConfig.accept(Optional(clamped)) }
        }

    /**
     * The relay is updated only after the camera reports success, so a timeout or DJIError leaves
     * isIsothermEnabled unchanged.
     */
    override fun setIsothermEnabled(enabled: Boolean) =
        Completable.create { emitter ->
            camera.setThermalIsothermEnabled(enabled, object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(e: DJIError?) {
                    e?.let {
                        emitter.onError(DpsException("setThermalIsothermEnabled", it))
                    } ?: emitter.onComplete()
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setThermalIsothermEnabled")))
            .doOnComplete { currentEnabled.accept(Optional(enabled)) }

    /**
     * The relay stores the ThermalGain as given. This also changes which range maxIsothermRange
     * emits for later setIsothermConfig calls.
     */
    override fun setThermalGain(gain: ThermalGain) =
        Completable.create { emitter ->
            camera.setThermalGainMode(gain.toThermalGainMode(), object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(e: DJIError?) {
                    e?.let {
                        emitter.onError(DpsException("setThermalGainMode", it))
                    } ?: emitter.onComplete()
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setThermalGainMode")))
            .doOnComplete { currentGain.accept(Optional(gain)) }

    /**
     * Like the other setters used by setIsothermConfig, this one adds backoff(100L) on top of the
     * timeout; the public setters and the getters do not.
     */
    private fun setCelsius() = Completable.create { emitter ->
        camera.setThermalIsothermUnit(ThermalIsothermUnit.CELSIUS, object : CommonCallbacks.CompletionCallback<DJIError> {
            override fun onResult(e: DJIError?) {
                e?.let {
                    emitter.onError(DpsException("setThermalIsothermUnit", it))
                } ?: emitter.onComplete()
            }
        })
    }
        .subscribeOn(Threads.ioScheduler)
        .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setThermalIsothermUnit")))
        .backoff(100L)

    /**
     * The error label passed to DpsException differs from the camera method's name; the same
     * pattern holds for setMiddle and setUpper.
     */
    private fun setLower(value: Int) = Completable.create { emitter ->
        camera.setThermalIsothermLowerValue(value, object : CommonCallbacks.CompletionCallback<DJIError> {
            override fun onResult(e: DJIError?) {
                e?.let {
                    emitter.onError(DpsException("setLowerThermalIsothermValue", it))
                } ?: emitter.onComplete()
            }
        })
    }
        .subscribeOn(Threads.ioScheduler)
        .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setLowerThermalIsothermValue")))
        .backoff(100L)

    private fun setMiddle(value: Int) = Completable.create { emitter ->
        camera.setThermalIsothermMiddleValue(value, object : CommonCallbacks.CompletionCallback<DJIError> {
            override fun onResult(e: DJIError?) {
                e?.let {
                    emitter.onError(DpsException("setMiddleThermalIsothermValue", it))
                } ?: emitter.onComplete()
            }
        })
    }
        .subscribeOn(Threads.ioScheduler)
        .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setMiddleThermalIsothermValue")))
        .backoff(100L)

    private fun setUpper(value: Int) = Completable.create { emitter ->
        camera.setThermalIsothermUpperValue(value, object : CommonCallbacks.CompletionCallback<DJIError> {
            override fun onResult(e: DJIError?) {
                e?.let {
                    emitter.onError(DpsException("setUpperThermalIsothermValue", it))
                } ?: emitter.onComplete()
            }
        })
    }
        .subscribeOn(Threads.ioScheduler)
        .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setUpperThermalIsothermValue")))
        .backoff(100L)

    /**
     * These getters are not cached on their own. Caching and the choice of which getters run both
     * happen in initialConfig, so each is called at most once through that path.
     */
    private fun getLower() = Single.create<Int> { emitter ->
        camera.getThermalIsothermLowerValue(object : CommonCallbacks.CompletionCallbackWith<Int> {
            override fun onSuccess(value: Int?) {
                value?.let(emitter::onSuccess) ?: emitter.onError(NullPointerException())
            }

            override fun onFailure(error: DJIError?) {
                emitter.onError(DpsException("getLowerThermalIsothermValue", error))
            }
        })
    }
        .subscribeOn(Threads.ioScheduler)
        .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getLowerThermalIsothermValue")))

    /**
     * This is called only when a preset is Extended, and its value becomes the middle of the
     * initial Extended config.
     */
    private fun getMiddle() = Single.create<Int> { emitter ->
        camera.getThermalIsothermMiddleValue(object : CommonCallbacks.CompletionCallbackWith<Int> {
            override fun onSuccess(value: Int?) {
                value?.let(emitter::onSuccess) ?: emitter.onError(NullPointerException())
            }

            override fun onFailure(error: DJIError?) {
                emitter.onError(DpsException("getMiddleThermalIsothermValue", error))
            }
        })
    }
        .subscribeOn(Threads.ioScheduler)
        .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getMiddleThermalIsothermValue")))

    /**
     * As with getLower, a null value becomes a NullPointerException and a DJI failure becomes a
     * DpsException, either of which fails the whole initial config zip.
     */
    private fun getUpper() = Single.create<Int> { emitter ->
        camera.getThermalIsothermUpperValue(object : CommonCallbacks.CompletionCallbackWith<Int> {
            override fun onSuccess(value: Int?) {
                value?.let(emitter::onSuccess) ?: emitter.onError(NullPointerException())
            }

            override fun onFailure(error: DJIError?) {
                emitter.onError(DpsException("getUpperThermalIsothermValue", error))
            }
        })
    }
        .subscribeOn(Threads.ioScheduler)
        .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getUpperThermalIsothermValue")))
}
