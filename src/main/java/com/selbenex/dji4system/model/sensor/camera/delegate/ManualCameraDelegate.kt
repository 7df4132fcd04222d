/*
 * Exposes a camera's exposure mode, shutter speed, ISO, exposure compensation and aperture as
 * shared RxJava streams, and writes them back through the DJI SDK's callback API. Each setting
 * pairs a private BehaviorRelay of locally applied values with a one-shot camera read, and
 * combineLatest merges the two into a public replayed stream. Setters wrap the SDK completion
 * callback in a Completable that runs on the IO scheduler and fails with a TimeoutException after
 * 10 seconds. On success the setter pushes the value into its relay, which updates the public
 * stream. The supported-value getters read range keys through the camera extension and drop any
 * entry that does not convert.
 */
package com.selbenex.dji4system.model.sensor.camera.delegate

import com.selbenex.dji4system.common.DpsComponent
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

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Setter Completables are cold: nothing reaches the camera until a caller subscribes, and each new
 * subscription sends the command again. The one exception is setExposureCompensation, which
 * converts the value when it is called.
 */
class ManualCameraDelegate(private val camera: Camera) : DpsComponent, ManualCamera {

    // A value set locally takes precedence over the one read from the camera
    private val mode = BehaviorRelay.createDefault<Optional<ExposureMode>>(Optional())
    /**
     * combineLatest emits nothing until both sources have emitted, so the first value waits for
     * the camera read, and a failed or timed-out read ends this stream with that error.
     * replay(1).refCount() shares one read among subscribers and hands late subscribers the last
     * value. Once every subscriber leaves, the next one triggers a fresh camera read. Example:
     * with the relay empty and the camera reporting mode A, this emits A; after setExposureMode(B)
     * completes, the relay emits B and so does this stream.
     */
    override val exposureMode = Observable.combineLatest(mode, currentExposureMode(),
            BiFunction<Optional<ExposureMode>, Optional<ExposureMode>, Optional<ExposureMode>> { a, b -> if (a.hasValue()) a else b })
        .replay(1).refCount()

    /**
     * Each relay must be declared above the stream that uses it. Property initializers run in
     * order, so a relay declared later would still be null when combineLatest receives it.
     */
    private val mShutterSpeed = BehaviorRelay.createDefault<Optional<ShutterSpeed>>(Optional())
    /**
     * The camera is read only once per subscription cycle. A change made outside this class shows
     * up only after all subscribers leave and a new one arrives, and a successful setShutterSpeed
     * overrides the read value.
     */
    override val shutterSpeed = Observable.combineLatest(mShutterSpeed, currentShutterSpeed(),
            BiFunction<Optional<ShutterSpeed>, Optional<ShutterSpeed>, Optional<ShutterSpeed>> { a, b -> if (a.hasValue()) a else b })
        .replay(1).refCount()

    /**
     * This relay is also read by setExposureCompensation as the starting point for its conversion.
     * Like the other relays, it is written only after the SDK call succeeds.
     */
    private val mExposureCompensation = BehaviorRelay.createDefault<Optional<ExposureCompensation>>(Optional())
    override val exposureCompensation = Observable.combineLatest(mExposureCompensation, currentExposureCompensation(),
            BiFunction<Optional<ExposureCompensation>, Optional<ExposureCompensation>, Optional<ExposureCompensation>> { a, b -> if (a.hasValue()) a else b })
        .replay(1).refCount()

    private val mIso = BehaviorRelay.createDefault<Optional<Iso>>(Optional())
    override val iso = Observable.combineLatest(mIso, currentIso(),
            BiFunction<Optional<Iso>, Optional<Iso>, Optional<Iso>> { a, b -> if (a.hasValue()) a else b })
        .replay(1).refCount()

    /**
     * Aperture is carried as a plain Float; toAperture and toSdkAperture convert it to and from
     * the SDK type.
     */
    private val mAperture = BehaviorRelay.createDefault<Optional<Float>>(Optional())
    override val aperture = Observable.combineLatest(mAperture, currentAperture(),
            BiFunction<Optional<Float>, Optional<Float>, Optional<Float>> { a, b -> if (a.hasValue()) a else b })
        .replay(1).refCount()

    override fun setExposureMode(mode: ExposureMode): Completable {
        // The mode is converted at call time, so the error log can show both the requested mode
        // and its SDK form.
        val dji = mode.toDjiExposureMode()
        // Inside this method the parameter shadows the field, so the relay must be reached as
        // this.mode. The relay is updated only in doOnComplete, after the SDK reports no error
        // within the timeout, so exposureMode does not show a mode the camera rejected.
        return Completable.create { emitter ->
            camera.setExposureMode(dji, object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(djiError: DJIError?) {
                    // A null DJIError means success; any other value becomes a DpsException tagged
                    // with the operation name.
                    if (djiError == null) emitter.onComplete()
                    else emitter.onError(DpsException("setExposureMode", djiError))
                }
            })
        }.subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                Completable.error(TimeoutException("setExposureMode")))
            .doOnComplete { this.mode.accept(Optional(mode)) }
            .doOnError { log.e("Error setting the ExposureMode $mode, dji? $dji", it) }
    }

    /**
     * Reads the current mode once on the IO scheduler, emits it wrapped in a present Optional,
     * then completes. An empty Optional in exposureMode can therefore come only from the relay
     * side.
     */
    private fun currentExposureMode(): Observable<Optional<ExposureMode>> {
        return Single
            .create<SettingsDefinitions.ExposureMode> { emitter ->
                camera.getExposureMode(object :
                    CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ExposureMode> {
                    override fun onSuccess(value: SettingsDefinitions.ExposureMode?) {
                        // A null value from the SDK becomes an error rather than an empty
                        // Optional, so the combined stream fails instead of staying silent.
                        if (value == null) emitter.onError(NullPointerException())
                        else emitter.onSuccess(value)
                    }

                    override fun onFailure(error: DJIError) {
                        emitter.onError(DpsException("getExposureMode", error))
                    }
                })

            }.subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                Single.error(TimeoutException("getExposureMode")))
            .map { Optional(it.toExposureMode()) }
            .toObservable()
    }

    /**
     * Re-reads the shutter speed range each time exposureMode emits a value that differs from the
     * previous one, so the list follows mode changes. This stream inherits exposureMode's wait for
     * the first camera read and ends with the same error if that read fails.
     */
    override val supportedShutterSpeeds: Observable<List<ShutterSpeed>> get() {
        return exposureMode
            .distinctUntilChanged()
            .switchMap {
                val key = CameraKey.SHUTTER_SPEED_RANGE
                // camera.get runs synchronously inside switchMap, on whichever thread delivered
                // the mode, and is given an empty array as its default.
                Observable.just(camera.get(key, emptyArray<SettingsDefinitions.ShutterSpeed>()))
            }
            .map { it.mapNotNull(SettingsDefinitions.ShutterSpeed::toShutterSpeed) }
    }

    /**
     * Follows the same pattern as setExposureMode but does no error logging. The relay takes the
     * requested speed, not a value read back from the camera.
     */
    override fun setShutterSpeed(speed: ShutterSpeed): Completable {
        return Completable.create { emitter ->
            camera.setShutterSpeed(speed.toSdkShutterSpeed(), object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(djiError: DJIError?) {
                    if (djiError == null) emitter.onComplete()
                    else emitter.onError(DpsException("setShutterSpeed", djiError))
                }
            })
        }.subscribeOn(Threads.ioScheduler)
        .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
            Completable.error(TimeoutException("setShutterSpeed")))
        .doOnComplete { mShutterSpeed.accept(Optional(speed)) }
    }

    /**
     * Follows the same one-shot read pattern as currentExposureMode, and a null value or SDK
     * failure becomes an error in shutterSpeed.
     */
    private fun currentShutterSpeed(): Observable<Optional<ShutterSpeed>> {
        return Single
            .create<SettingsDefinitions.ShutterSpeed> { emitter ->
                camera.getShutterSpeed(object :
                    CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ShutterSpeed> {
                    override fun onSuccess(value: SettingsDefinitions.ShutterSpeed?) {
                        if (value == null) emitter.onError(NullPointerException())
                        else emitter.onSuccess(value)
                    }

                    override fun onFailure(error: DJIError) {
                        emitter.onError(DpsException("getShutterSpeed", error))
                    }
                })

            }.subscribeOn(Threads.ioScheduler)
                .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                    Single.error(TimeoutException("getShutterSpeed")))
            .map { Optional(it.toShutterSpeed()) }
            .toObservable()
    }

    /**
     * Observable.just evaluates camera.get when this method is called, not on subscription. The
     * list is therefore a snapshot that re-subscribing does not refresh.
     */
    override val supportedIsos: Observable<List<Iso>> get() {
        val key = CameraKey.ISO_RANGE
        return Observable.just(camera.get(key, emptyArray<SettingsDefinitions.ISO>()))
            .map { it.mapNotNull(SettingsDefinitions.ISO::toIso) }
    }

    /**
     * On success the requested Iso is pushed into mIso, so iso switches from the camera's reading
     * to this value.
     */
    override fun setIso(iso: Iso): Completable {
        return Completable.create { emitter ->
            camera.setISO(iso.toSdkIso(), object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(djiError: DJIError?) {
                    if (djiError == null) emitter.onComplete()
                    else emitter.onError(DpsException("setISO", djiError))
                }
            })
        }.subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                Completable.error(TimeoutException("setISO")))
            .doOnComplete { mIso.accept(Optional(iso)) }
    }

    /**
     * Provides iso with its camera-side value. The read only starts when the shared stream gets
     * its first subscriber.
     */
    private fun currentIso(): Observable<Optional<Iso>> {
        return Single
            .create<SettingsDefinitions.ISO> { emitter ->
                camera.getISO(object :
                    CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ISO> {
                    override fun onSuccess(value: SettingsDefinitions.ISO?) {
                        if (value == null) emitter.onError(NullPointerException())
                        else emitter.onSuccess(value)
                    }

                    override fun onFailure(error: DJIError) {
                        emitter.onError(DpsException("getISO", error))
                    }
                })

            }.subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                Single.error(TimeoutException("getISO")))
            .map { Optional(it.toIso()) }
            .toObservable()
    }

    /**
     * This is a snapshot taken at call time, like getSupportedIsos. Entries whose
     * toExposureCompensation result is null are dropped.
     */
    override val supportedExposureCompensations: Observable<List<ExposureCompensation>> get() {
        val key = CameraKey.EXPOSURE_COMPENSATION_RANGE
        return Observable.just(camera.get(key, emptyArray<SettingsDefinitions.ExposureCompensation>()))
            .map { it.mapNotNull(SettingsDefinitions.ExposureCompensation::toExposureCompensation) }
    }

    override fun setExposureCompensation(value: ExposureCompensation): Completable {
        // An empty relay yields null here, so the conversion runs with no current value. The relay
        // holds only values set through this method, never the camera's reading.
        val current = mExposureCompensation.value?.value?.asFloat()
        // Maps the requested value onto an SDK step, using the current value and
        // DpsCamera.EXPOSURE_VALUES.
        val compensation = value.toSdkExposureCompensation(current, DpsCamera.EXPOSURE_VALUES)
        // An UNKNOWN result returns an already completed Completable. There is no SDK call and no
        // relay change, and the caller sees success.
        if (compensation == SettingsDefinitions.ExposureCompensation.UNKNOWN) return Completable.complete()

        // Converting the chosen SDK step back gives the value the camera is asked to use. This is
        // the value the relay and the error log record.
        val adjustedValue = compensation.toExposureCompensation()

        // The relay is written only once the camera accepts the value, so exposureCompensation
        // and the next call to this method start from an applied value.

        // The SDK call and the relay write wait for subscription; the call uses the same
        // 10-second timeout and error mapping as the other setters.
        return Completable.create { emitter ->
            camera.setExposureCompensation(compensation, object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    if (error == null) emitter.onComplete()
                    else emitter.onError(DpsException("setExposureCompensation", error))
                }
            })
        }.subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                Completable.error(TimeoutException("setExposureCompensation")))
            .doOnComplete { mExposureCompensation.accept(Optional(adjustedValue)) }
            .doOnError { log.e("Error setting ExposureCompensation '$adjustedValue'", it) }
    }

    /**
     * Supplies exposureCompensation with the camera's value until this class sets one locally.
     */
    private fun currentExposureCompensation(): Observable<Optional<ExposureCompensation>> {
        return Single
            .create<SettingsDefinitions.ExposureCompensation> { emitter ->
                camera.getExposureCompensation(object :
                    CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ExposureCompensation> {
                    override fun onSuccess(value: SettingsDefinitions.ExposureCompensation?) {
                        if (value == null) emitter.onError(NullPointerException())
                        else emitter.onSuccess(value)
                    }

                    override fun onFailure(error: DJIError) {
                        emitter.onError(DpsException("getExposureCompensation", error))
                    }
                })

            }.subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                Single.error(TimeoutException("getExposureCompensation")))
            .map { Optional(it.toExposureCompensation()) }
            .toObservable()
    }

    /**
     * Reads the aperture range once, when this method is called, and converts each SDK aperture to
     * a Float. Entries that convert to null are dropped.
     */
    override val supportedApertures: Observable<List<Float>> get() {
        val key = CameraKey.APERTURE_RANGE
        return Observable.just(camera.get(key, emptyArray<SettingsDefinitions.Aperture>()))
            .map { it.mapNotNull(SettingsDefinitions.Aperture::toAperture) }
    }

    /**
     * The Float goes through toSdkAperture before the SDK call. On success the original Float, not
     * the converted value, is stored in mAperture.
     */
    override fun setAperture(value: Float): Completable {
        return Completable.create { emitter ->
            camera.setAperture(value.toSdkAperture(), object : CommonCallbacks.CompletionCallback<DJIError> {
                override fun onResult(error: DJIError?) {
                    if (error == null) emitter.onComplete()
                    else emitter.onError(DpsException("setAperture", error))
                }
            })
        }.subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                Completable.error(TimeoutException("setAperture")))
            .doOnComplete { mAperture.accept(Optional(value)) }
    }

    /**
     * A single camera read whose failure, null value or timeout ends the aperture stream with an
     * error.
     */
    private fun currentAperture(): Observable<Optional<Float>> {
        return Single
            .create<SettingsDefinitions.Aperture> { emitter ->
                camera.getAperture(object :
                    CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.Aperture> {
                    override fun onSuccess(value: SettingsDefinitions.Aperture?) {
                        if (value == null) emitter.onError(NullPointerException())
                        else emitter.onSuccess(value)
                    }

                    override fun onFailure(error: DJIError) {
                        emitter.onError(DpsException("getAperture", error))
                    }
                })

            }.subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                Single.error(TimeoutException("getAperture")))
            .map { Optional(it.toAperture()) }
            .toObservable()
    }

}
