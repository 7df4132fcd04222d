/*
 * Presents a DJI SDK camera and one or more of its lenses as a ManualCamera, with exposure mode,
 * shutter speed, exposure compensation, ISO and aperture each offered as an observable value plus
 * a setter. Each observable merges a relay of values this class has written with a one-time read
 * from the first lens, and the relay wins once it holds something. Setters send the same value to
 * every lens in parallel and update the relay only when all writes succeed. Every SDK callback is
 * wrapped in Rx, subscribed on the IO scheduler and given a 10 second timeout.
 */
package com.selbenex.dji4system.model.sensor.camera

import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.common.extension.get
import com.selbenex.dji4system.common.extension.toAperture
import com.selbenex.dji4system.common.extension.toDjiExposureMode
import com.selbenex.dji4system.common.extension.toExposureCompensation
import com.selbenex.dji4system.common.extension.toExposureMode
import com.selbenex.dji4system.common.extension.toIso
import com.selbenex.dji4system.common.extension.toSdkAperture
import com.selbenex.dji4system.common.extension.toSdkExposureCompensation
import com.selbenex.dji4system.common.extension.toSdkIso
import com.selbenex.dji4system.common.extension.toSdkShutterSpeed
import com.selbenex.dji4system.common.extension.toShutterSpeed
import com.selbenex.dji4system.model.sensor.camera.type.DpsCamera
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.ExposureMode
import com.selbenex.pilotkit.model.sensor.camera.Iso
import com.selbenex.pilotkit.model.sensor.camera.ShutterSpeed
import com.selbenex.pilotkit.model.sensor.camera.type.ManualCamera
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.common.camera.SettingsDefinitions
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.keysdk.CameraKey
import dji.sdk.camera.Camera
import dji.sdk.camera.Lens
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Every read and every range query goes to lens[0], so at least one lens must be given. With no
 * lens, reads throw at subscription (and the range queries throw when called), while setters
 * complete at once without touching the SDK.
 */
abstract class AbstractLensCamera constructor(
    camera: Camera,
    vararg lens: Lens
): AbstractCamera(camera), ManualCamera {

    /**
     * The relays start as empty Optionals, meaning "not set here yet". They must be declared
     * before the combined observables below, because combineLatest takes them eagerly during
     * construction and would get null otherwise. combineLatest emits only after both sources have
     * emitted: the relay's empty default plus the camera read gives the camera value; after a
     * successful set, the relay's non-empty value wins. If the camera read fails or times out, the
     * combined stream errors, and a later set cannot revive it.
     */
    private val mode = BehaviorRelay.createDefault(Optional<ExposureMode>())
    private val mShutterSpeed = BehaviorRelay.createDefault(Optional<ShutterSpeed>())
    private val mExposureCompensation = BehaviorRelay.createDefault(Optional<ExposureCompensation>())
    private val mIso = BehaviorRelay.createDefault(Optional<Iso>())
    private val mAperture = BehaviorRelay.createDefault(Optional<Float>())

    internal val lens = lens

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // region Settings

    override val exposureMode: Observable<Optional<ExposureMode>> = Observable
        .combineLatest(
            mode,
            currentExposureMode(),
            BiFunction { optional, initial ->
                if (optional.hasValue()) optional else initial
            }
        )
        .replay(1)
        .refCount()

    /**
     * replay(1).refCount() shares one camera read among all subscribers and replays the latest
     * value. Once every subscriber has left, the upstream is disposed and the next subscriber
     * starts a fresh read.
     */
    override val shutterSpeed: Observable<Optional<ShutterSpeed>> = Observable
        .combineLatest(
            mShutterSpeed,
            currentShutterSpeed(),
            BiFunction { optional, initial ->
                if (optional.hasValue()) optional else initial
            }
        )
        .replay(1)
        .refCount()

    override val exposureCompensation: Observable<Optional<ExposureCompensation>> = Observable
        .combineLatest(
            mExposureCompensation,
            currentExposureCompensation(),
            BiFunction { optional, initial ->
                if (optional.hasValue()) optional else initial
            }
        )
        .replay(1)
        .refCount()

    override val iso: Observable<Optional<Iso>> = Observable
        .combineLatest(
            mIso,
            currentIso(),
            BiFunction { optional, initial ->
                if (optional.hasValue()) optional else initial
            }
        )
        .replay(1)
        .refCount()

    /**
     * Unlike the other settings, aperture is carried as a plain Float taken from toAperture rather
     * than as a model type.
     */
    override val aperture: Observable<Optional<Float>> = Observable
        .combineLatest(
            mAperture,
            currentAperture(),
            BiFunction { optional, initial ->
                if (optional.hasValue()) optional else initial
            }
        )
        .replay(1)
        .refCount()

    /**
     *
     * @param mode the requested exposureMode
     */
    override fun setExposureMode(mode: ExposureMode): Completable
    {
        // Only builds the per-lens writes; nothing reaches the SDK until the returned Completable
        // is subscribed.
        val ops = lens.map { setExposureMode(it, mode) }

        // merge subscribes every lens write at once and completes only when all complete. The
        // first error fails the whole set and skips the relay update.
        return Completable.merge(ops)
            .doOnComplete {
                // The parameter shadows the relay's name, so this. is needed to reach the relay.
                this.mode.accept(Optional(mode))
            }
    }

    /**
     * Reads the first lens only; the result seeds exposureMode until a value is set through this
     * class.
     */
    private fun currentExposureMode(): Observable<Optional<ExposureMode>> {

        return Single.create<SettingsDefinitions.ExposureMode> {

            lens[0].getExposureMode(object : CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ExposureMode> {

                override fun onSuccess(mode: SettingsDefinitions.ExposureMode?) {

                    // A null result from the SDK is turned into an error so the Single never
                    // carries null.
                    if (mode == null) {
                        it.onError(NullPointerException())
                    } else {
                        it.onSuccess(mode)
                    }
                }

                override fun onFailure(djiError: DJIError?) {
                    it.onError(DpsException("getExposureMode", djiError))
                }
            })
        }
        .subscribeOn(Threads.ioScheduler)
        .timeout(
            10, TimeUnit.SECONDS, Threads.defaultScheduler,
            Single.error(TimeoutException("getExposureMode"))
        )
        .map {
            // Wraps the converted mode; whether the Optional holds a value depends on what
            // toExposureMode returns.
            Optional(it.toExposureMode())
        }
        .toObservable()
    }

    /**
     * The model-to-SDK conversion runs when this method is called, not when the Completable is
     * subscribed.
     */
    private fun setExposureMode(lens: Lens, mode: ExposureMode): Completable {

        val djiMode = mode.toDjiExposureMode()

        return Completable.create {
            lens.setExposureMode(djiMode, object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(e: DJIError?) {
                    if (e == null) {
                        it.onComplete()
                    } else {
                        it.onError(DpsException("setExposureMode", e))
                    }
                }
            })
        }
        .subscribeOn(Threads.ioScheduler)
        .timeout(
            10, TimeUnit.SECONDS, Threads.defaultScheduler,
            Completable.error(TimeoutException("setExposureMode"))
        )
        .doOnError {
            // Only the exposure mode write logs its own failure here; the other per-lens writes
            // leave error reporting to the caller.
            log.e("Error setting the ExposureMode $mode, dji? $djiMode", it)
        }
    }

    override val supportedShutterSpeeds: Observable<List<ShutterSpeed>> get() {

        // The shutter range is re-fetched each time the exposure mode changes, and
        // distinctUntilChanged stops repeats of the same mode from triggering a re-fetch.
        // switchMap drops any earlier inner stream. This observable inherits exposureMode's
        // errors, so a failed mode read also ends the range stream.
        return exposureMode.distinctUntilChanged()
            .switchMap {
                // The fetch runs synchronously on whatever thread exposureMode emits on, and
                // passes an empty array as the last argument of get.
                val speeds = camera.get(lens[0], CameraKey.SHUTTER_SPEED_RANGE, arrayOf<SettingsDefinitions.ShutterSpeed>())
                return@switchMap Observable.just(speeds)
            }
            .map {
                // Entries that toShutterSpeed cannot map come back as null and are dropped by
                // filterNotNull, so the list can be shorter than the SDK range.
                it.map {
                    it.toShutterSpeed()
                }
                .filterNotNull()
            }
    }

    override fun setShutterSpeed(speed: ShutterSpeed): Completable {

        val ops = lens.map { setShutterSpeed(it, speed) }

        return Completable.merge(ops)
            .doOnComplete {
                mShutterSpeed.accept(Optional(speed))
            }
    }

    private fun currentShutterSpeed(): Observable<Optional<ShutterSpeed>> {

        return Single.create<SettingsDefinitions.ShutterSpeed> {

            lens[0].getShutterSpeed(object : CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ShutterSpeed> {

                override fun onSuccess(speed: SettingsDefinitions.ShutterSpeed?) {

                    if (speed == null) {
                        it.onError(NullPointerException())
                    } else {
                        it.onSuccess(speed)
                    }
                }

                override fun onFailure(djiError: DJIError?) {
                    it.onError(DpsException("getShutterSpeed", djiError))
                }
            })
        }
        .subscribeOn(Threads.ioScheduler)
        .timeout(
            10, TimeUnit.SECONDS, Threads.defaultScheduler,
            Single.error(TimeoutException("getShutterSpeed"))
        )
        .map {
            Optional(it.toShutterSpeed())
        }
        .toObservable()
    }

    override val supportedExposureCompensations: Observable<List<ExposureCompensation>> get() {

        // Unlike shutter speeds, this range is fetched once, eagerly, when the method is called,
        // and is not refreshed when the mode changes.
        val compensations = camera.get(lens[0], CameraKey.EXPOSURE_COMPENSATION_RANGE, arrayOf<SettingsDefinitions.ExposureCompensation>())

        return Observable
            .just(compensations)
            .map{
                it.map {
                    it.toExposureCompensation()
                }.filterNotNull()
            }
    }

    override fun setExposureCompensation(value: ExposureCompensation): Completable {

        log.d("Fx updateExposureCompensation($value)")

        // The relay holds only values written through this class, so before the first set this is
        // null even when the camera already has a compensation.
        val currentExposureCompensation = mExposureCompensation.value?.value?.asFloat()
        // The requested value is resolved to an SDK enum using the current value and
        // DpsCamera.EXPOSURE_VALUES as context.
        val exposureCompensation = value.toSdkExposureCompensation(
            currentExposureCompensation,
            DpsCamera.EXPOSURE_VALUES
        )

        // When the conversion yields UNKNOWN, nothing is written and the caller gets immediate
        // completion.
        if (exposureCompensation == SettingsDefinitions.ExposureCompensation.UNKNOWN) {
            return Completable.complete()
        }

        // The relay and the logs store the value converted back from the SDK enum, not the value
        // passed in.
        val actualValue = exposureCompensation.toExposureCompensation()

        // The SDK enum is resolved once above and the same enum is sent to every lens.
        val ops = lens.map { setExposureCompensation(it, exposureCompensation) }

        return Completable.merge(ops)
            .doOnComplete {
                mExposureCompensation.accept(Optional(actualValue))
                log.d("success setting the ExposureCompensation! '$actualValue'")
            }.doOnError {
                log.e("‼️Error setting ExposureCompensation '$exposureCompensation', '$actualValue'", it)
            }
    }

    /**
     * Seeds exposureCompensation from the first lens. Values the conversion cannot map reach the
     * observable as whatever Optional toExposureCompensation yields.
     */
    private fun currentExposureCompensation(): Observable<Optional<ExposureCompensation>> {

        return Single.create<SettingsDefinitions.ExposureCompensation> {
            lens[0].getExposureCompensation(
                object : CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ExposureCompensation> {

                    override fun onSuccess(exposureCompensation: SettingsDefinitions.ExposureCompensation?) {

                        if (exposureCompensation == null) {
                            it.onError(NullPointerException())
                        } else {
                            it.onSuccess(exposureCompensation)
                        }
                    }

                    override fun onFailure(djiError: DJIError?) {
                        it.onError(DpsException("getExposureCompensation", djiError))
                    }
                })
        }
        .subscribeOn(Threads.ioScheduler)
        .timeout(
            10, TimeUnit.SECONDS, Threads.defaultScheduler,
            Single.error(TimeoutException("getExposureCompensation"))
        )
        .map {
            Optional(it.toExposureCompensation())
        }
        .toObservable()
    }

    override val supportedIsos: Observable<List<Iso>> get() {

        // Fetched eagerly at call time from lens[0], like the compensation range; entries toIso
        // cannot map are dropped.
        val isos = camera.get(lens[0], CameraKey.ISO_RANGE, arrayOf<SettingsDefinitions.ISO>())

        return Observable
            .just(isos)
            .map{
                it.map {
                    it.toIso()
                }
                    .filterNotNull()
            }
    }

    override fun setIso(iso: Iso): Completable {

        // ISO writes follow the same rule as the other setters: the relay changes only after every
        // lens accepts the value.
        val ops = lens.map { setIso(it, iso) }

        return Completable.merge(ops)
            .doOnComplete {
                mIso.accept(Optional(iso))
            }
    }

    /**
     * Seeds the iso observable until a successful setIso replaces it through the relay.
     */
    private fun currentIso(): Observable<Optional<Iso>> {

        return Single.create<SettingsDefinitions.ISO> {
            lens[0].getISO(object : CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ISO> {

                override fun onSuccess(iso: SettingsDefinitions.ISO?) {

                    if (iso == null) {
                        it.onError(NullPointerException())
                    } else {
                        it.onSuccess(iso)
                    }
                }

                override fun onFailure(djiError: DJIError?) {
                    it.onError(DpsException("getISO", djiError))
                }
            })
        }
        .subscribeOn(Threads.ioScheduler)
        .timeout(
            10, TimeUnit.SECONDS, Threads.defaultScheduler,
            Single.error(TimeoutException("getISO"))
        )
        .map {
            Optional(it.toIso())
        }
        .toObservable()
    }

    override val supportedApertures: Observable<List<Float>> get() {

        // Read once from lens[0] at call time; entries toAperture cannot map are removed by
        // filterNotNull.
        val apertures = camera.get(lens[0], CameraKey.APERTURE_RANGE, arrayOf<SettingsDefinitions.Aperture>())

        return Observable
            .just(apertures)
            .map{
                it.map {
                    it.toAperture()
                }.filterNotNull()
            }
    }

    override fun setAperture(aperture: Float): Completable {

        // Every lens receives the same f-number; a failure on any lens leaves mAperture unchanged.
        val ops = lens.map { setAperture(it, aperture) }

        return Completable.merge(ops)
            .doOnComplete {
                mAperture.accept(Optional(aperture))
            }
    }

    /**
     * Seeds the aperture observable from the first lens.
     */
    private fun currentAperture(): Observable<Optional<Float>> {

        return Single.create<SettingsDefinitions.Aperture> {
            lens[0].getAperture(object : CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.Aperture> {

                override fun onSuccess(aperture: SettingsDefinitions.Aperture?) {

                    if (aperture == null) {
                        it.onError(NullPointerException())
                    } else {
                        it.onSuccess(aperture)
                    }
                }

                override fun onFailure(djiError: DJIError?) {
                    it.onError(DpsException("getAperture", djiError))
                }
            })
        }
        .subscribeOn(Threads.ioScheduler)
        .timeout(
            10, TimeUnit.SECONDS, Threads.defaultScheduler,
            Single.error(TimeoutException("getAperture"))
        )
        .map {
            Optional(it.toAperture())
        }
        .toObservable()
    }

    /**
     * The conversion runs inside create, so it happens at subscription time. If the SDK never
     * calls back, the 10 second timeout fails the write with a TimeoutException.
     */
    private fun setShutterSpeed(lens: Lens, time: ShutterSpeed): Completable {

        return Completable.create {
            lens.setShutterSpeed(time.toSdkShutterSpeed(), object : CommonCallbacks.CompletionCallback<DJIError> {

                override fun onResult(error: DJIError?) {
                    if (error == null) {
                        it.onComplete()
                    } else {
                        it.onError(DpsException("setShutterSpeed", error))
                    }
                }
            })
        }
        .subscribeOn(Threads.ioScheduler)
        .timeout(
            10, TimeUnit.SECONDS, Threads.defaultScheduler,
            Completable.error(TimeoutException("setShutterSpeed"))
        )
    }

    /**
     * Takes the SDK enum already resolved by the public overload, so no conversion happens per
     * lens.
     */
    private fun setExposureCompensation(
        lens: Lens,
        value: SettingsDefinitions.ExposureCompensation
    ): Completable {

        return Completable.create {
            lens.setExposureCompensation(value, object : CommonCallbacks.CompletionCallback<DJIError> {

                override fun onResult(error: DJIError?) {
                    if (error == null) {
                        it.onComplete()
                    } else {
                        it.onError(DpsException("setExposureCompensation", error))
                    }
                }
            })
        }
        .subscribeOn(Threads.ioScheduler)
        .timeout(
            10, TimeUnit.SECONDS, Threads.defaultScheduler,
            Completable.error(TimeoutException("setExposureCompensation"))
        )
    }

    /**
     * A failing lens makes the merged Completable in setIso fail, leaving mIso unchanged.
     */
    private fun setIso(lens: Lens, speed: Iso): Completable {

        return Completable.create {
            lens.setISO(speed.toSdkIso(), object : CommonCallbacks.CompletionCallback<DJIError> {

                override fun onResult(error: DJIError?) {
                    if (error == null) {
                        it.onComplete()
                    } else {
                        it.onError(DpsException("setISO", error))
                    }
                }
            })
        }
        .subscribeOn(Threads.ioScheduler)
        .timeout(
            10, TimeUnit.SECONDS, Threads.defaultScheduler,
            Completable.error(TimeoutException("setISO"))
        )
    }

    /**
     * toSdkAperture runs at subscription time; a non-null DJIError or a timeout fails only this
     * lens's write, which then fails the merged set.
     */
    private fun setAperture(lens: Lens, ratio: Float): Completable {

        return Completable.create {
            lens.setAperture(ratio.toSdkAperture(), object : CommonCallbacks.CompletionCallback<DJIError> {

                override fun onResult(error: DJIError?) {
                    if (error == null) {
                        it.onComplete()
                    } else {
                        it.onError(DpsException("setAperture", error))
                    }
                }
            })
        }
        .subscribeOn(Threads.ioScheduler)
        .timeout(
            10, TimeUnit.SECONDS, Threads.defaultScheduler,
            Completable.error(TimeoutException("setAperture"))
        )
    }
}
