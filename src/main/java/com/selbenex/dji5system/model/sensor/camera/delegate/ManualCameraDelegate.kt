/*
 * Exposes one DJI camera's manual exposure settings (aperture, exposure compensation, exposure
 * mode, shutter speed and ISO) as RxJava streams, and applies changes through Completables. Each
 * setting follows the same path: a camera key is observed, converted to a pilotkit model value,
 * wrapped in Optional, de-duplicated and shared with replay. When useLens is true, every read and
 * write is addressed to the lens shown by the video stream, taken from the shared visibleLens
 * stream. Setters log their failures and still pass them on to the caller.
 */
package com.selbenex.dji5system.model.sensor.camera.delegate

import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.dji5system.common.extension.toAperture
import com.selbenex.dji5system.common.extension.toCameraAperture
import com.selbenex.dji5system.common.extension.toCameraExposureCompensation
import com.selbenex.dji5system.common.extension.toCameraExposureMode
import com.selbenex.dji5system.common.extension.toCameraISO
import com.selbenex.dji5system.common.extension.toCameraLensType
import com.selbenex.dji5system.common.extension.toCameraShutterSpeed
import com.selbenex.dji5system.common.extension.toExposureCompensation
import com.selbenex.dji5system.common.extension.toExposureMode
import com.selbenex.dji5system.common.extension.toIso
import com.selbenex.dji5system.common.extension.toShutterSpeed
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.startWithNull
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.log.Log
import com.selbenex.pilotkit.model.log.Loggable
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.ExposureMode
import com.selbenex.pilotkit.model.sensor.camera.Iso
import com.selbenex.pilotkit.model.sensor.camera.ShutterSpeed
import com.selbenex.pilotkit.model.sensor.camera.type.ManualCamera
import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.value.camera.CameraAperture
import dji.sdk.keyvalue.value.camera.CameraExposureCompensation
import dji.sdk.keyvalue.value.camera.CameraExposureMode
import dji.sdk.keyvalue.value.camera.CameraISO
import dji.sdk.keyvalue.value.camera.CameraShutterSpeed
import dji.sdk.keyvalue.value.common.CameraLensType
import dji.sdk.keyvalue.value.common.ComponentIndexType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * Implements ManualCamera for the component at type; with useLens false, keys are read and written
 * without a lens argument.
 */
class ManualCameraDelegate(
    private val type: ComponentIndexType,
    private val useLens: Boolean = true
) : Loggable, ManualCamera {

    /**
     * The table holds 31 steps in thirds of a stop, from -5.0 to 5.0, with 0.0 at index 15;
     * setExposureCompensation passes it to the conversion together with the current value.
     */
    companion object {
        // Exposure value steps used when converting a compensation to the camera's value
        val ExposureValues = floatArrayOf(
            -5.0f, -4.7f, -4.3f, -4.0f, -3.7f, -3.3f,
            -3.0f, -2.7f, -2.3f, -2.0f, -1.7f, -1.3f,
            -1.0f, -0.7f, -0.3f,  0.0f,  0.3f,  0.7f,
             1.0f,  1.3f,  1.7f,  2.0f,  2.3f,  2.7f,
             3.0f,  3.3f,  3.7f,  4.0f,  4.3f,  4.7f,  5.0f
        )
    }

    /**
     * Only WIDE and ZOOM pass through; any other source, such as infrared, collapses to
     * CAMERA_LENS_DEFAULT. The leading DEFAULT lets lens-bound keys be queried before the first
     * source arrives, and replay(1).refCount() shares one key subscription among all
     * lens-dependent streams.
     */
    private val visibleLens = CameraKey.KeyCameraVideoStreamSource.observe(type)
        .map { sourceType ->
            when (sourceType.toCameraLensType()) {
                CameraLensType.CAMERA_LENS_WIDE -> CameraLensType.CAMERA_LENS_WIDE
                CameraLensType.CAMERA_LENS_ZOOM -> CameraLensType.CAMERA_LENS_ZOOM
                else                             -> CameraLensType.CAMERA_LENS_DEFAULT
            }
        }
        .startWithItem(CameraLensType.CAMERA_LENS_DEFAULT)
        .replay(1)
        .refCount()

    /**
     * As a getter, each access builds a new, unshared stream; apertures that fail to convert are
     * dropped rather than mapped to null.
     */
    override val supportedApertures: Observable<List<Float>> get() { return if (useLens) {
            // switchMap drops the range of the previous lens and resubscribes whenever the visible
            // lens changes.
            visibleLens.switchMap { lens ->
                CameraKey.KeyCameraApertureRange.observe(type, lens)
            }
        } else {
            CameraKey.KeyCameraApertureRange.observe(type)
        }.map { apertures -> apertures.mapNotNull(CameraAperture::toAperture) }
    }

    /**
     * The leading item from startWithNull gives subscribers a value at once, so they see an empty
     * Optional until the camera reports. A null or unconvertible aperture also becomes an empty
     * Optional, and distinctUntilChanged stops repeats from reaching subscribers.
     */
    override val aperture: Observable<Optional<Float>> = run { if (useLens) {
            visibleLens.switchMap { lens ->
                CameraKey.KeyAperture.observe(type, lens)
            }
        } else {
            CameraKey.KeyAperture.observe(type)
        }
        .startWithNull()
        .map { (aperture) -> Optional(aperture?.toAperture()) }
        .distinctUntilChanged()
        .replay(1)
        .refCount()
    }

    /**
     * take(1) fixes the lens at the moment of the call. If nothing else is subscribed to
     * visibleLens, the first item is the leading DEFAULT, so the write goes to CAMERA_LENS_DEFAULT
     * rather than the streamed lens.
     */
    override fun setAperture(aperture: Float): Completable { return if (useLens) {
            visibleLens.take(1).flatMapCompletable { lens ->
                CameraKey.KeyAperture.set(aperture.toCameraAperture(), type, lens)
            }
        } else {
            CameraKey.KeyAperture.set(aperture.toCameraAperture(), type)
        }.doOnError { log.e("Unable to set aperture $aperture", it) }
    }

    /**
     * Built fresh on each access; compensation values that fail to convert are dropped.
     */
    override val supportedExposureCompensations: Observable<List<ExposureCompensation>> get() { return if (useLens) {
            visibleLens.switchMap { lens ->
                CameraKey.KeyExposureCompensationRange.observe(type, lens)
            }
        } else {
            CameraKey.KeyExposureCompensationRange.observe(type)
        }.map { compensations -> compensations.mapNotNull(CameraExposureCompensation::toExposureCompensation) }
    }

    /**
     * Same pattern as aperture: empty Optional first, then converted camera values, with
     * duplicates suppressed and the latest value replayed to late subscribers.
     */
    override val exposureCompensation: Observable<Optional<ExposureCompensation>> = run { if (useLens) {
            visibleLens.switchMap { lens ->
                CameraKey.KeyExposureCompensation.observe(type, lens)
            }
        } else {
            CameraKey.KeyExposureCompensation.observe(type)
        }
        .startWithNull()
        .map { (compensation) -> Optional(compensation?.toExposureCompensation()) }
        .distinctUntilChanged()
        .replay(1)
        .refCount()
    }

    /**
     * Reads the camera's current compensation once and converts the requested value against it and
     * ExposureValues, so the write cannot start until the key has emitted a value.
     */
    override fun setExposureCompensation(value: ExposureCompensation): Completable { return if (useLens) {
            visibleLens.switchMap { lens ->
                CameraKey.KeyExposureCompensation.observe(type, lens)
                    .map { it to lens }
            }
        } else {
            // Pairs the value with a null lens so both branches share one destructuring; the set
            // call then receives null as its lens.
            CameraKey.KeyExposureCompensation.observe(type)
                .map { it to null }
        }
        .take(1).flatMapCompletable { (current, lens) ->
            val compensation = value.toCameraExposureCompensation(
                current.toExposureCompensation()?.asFloat(),
                ExposureValues
            )
            // Writes only when the conversion found a matching camera value; a failed write is
            // logged and passed on.
            if (compensation != CameraExposureCompensation.UNKNOWN) {
                CameraKey.KeyExposureCompensation.set(compensation, type, lens)
                    .doOnError { log.e("Unable to set exposure compensation $compensation", it) }
            } else {
                // No matching camera value: complete without setting anything
                Completable.create { emitter ->
                    log.w("Ignoring exposure compensation $compensation")
                    // Completes without error, so callers cannot tell a skipped write from a
                    // successful one.
                    emitter.onComplete()
                }
            }
        }
    }

    /**
     * Starts with PROGRAM rather than an empty Optional, so subscribers see the program mode until
     * the camera reports its own mode.
     */
    override val exposureMode: Observable<Optional<ExposureMode>> = run { if (useLens) {
            visibleLens.switchMap { lens ->
                CameraKey.KeyExposureMode.observe(type, lens)
            }
        } else {
            CameraKey.KeyExposureMode.observe(type)
        }
        .startWithItem(CameraExposureMode.PROGRAM)
        .map { Optional(it?.toExposureMode()) }
        .distinctUntilChanged()
        .replay(1)
        .refCount()
    }

    /**
     * Uses the same take(1) lens lookup as setAperture. Failures are logged through DsLog rather
     * than this class's log.
     */
    override fun setExposureMode(mode: ExposureMode): Completable { return if (useLens) {
            visibleLens.take(1).flatMapCompletable { lens ->
                CameraKey.KeyExposureMode.set(mode.toCameraExposureMode(), type, lens)
            }
        } else {
            CameraKey.KeyExposureMode.set(mode.toCameraExposureMode(), type)
        }.doOnError { DsLog.e("Unable to set exposure mode $mode", it) }
    }

    /**
     * A new stream on each access; shutter speeds that fail to convert are left out of the list.
     */
    override val supportedShutterSpeeds: Observable<List<ShutterSpeed>> get() { return if (useLens) {
            visibleLens.switchMap { lens ->
                CameraKey.KeyShutterSpeedRange.observe(type, lens)
            }
        } else {
            CameraKey.KeyShutterSpeedRange.observe(type)
        }.map { speeds -> speeds.mapNotNull(CameraShutterSpeed::toShutterSpeed) }
    }

    /**
     * An empty Optional comes first, then converted speeds; an unconvertible speed also yields an
     * empty Optional.
     */
    override val shutterSpeed: Observable<Optional<ShutterSpeed>> = run { if (useLens) {
            visibleLens.switchMap { lens ->
                CameraKey.KeyShutterSpeed.observe(type, lens)
            }
        } else {
            CameraKey.KeyShutterSpeed.observe(type)
        }
        .startWithNull()
        .map { (speed) -> Optional(speed?.toShutterSpeed()) }
        .distinctUntilChanged()
        .replay(1)
        .refCount()
    }

    /**
     * The lens is taken once at call time, and the error is logged and then passed on to the
     * subscriber.
     */
    override fun setShutterSpeed(speed: ShutterSpeed): Completable { return if (useLens) {
            visibleLens.take(1).flatMapCompletable { lens ->
                CameraKey.KeyShutterSpeed.set(speed.toCameraShutterSpeed(), type, lens)
            }
        } else {
            CameraKey.KeyShutterSpeed.set(speed.toCameraShutterSpeed(), type)
        }.doOnError { log.e("Unable to set shutter speed $speed", it) }
    }

    /**
     * Rebuilt per access; ISO values without a model equivalent are filtered out.
     */
    override val supportedIsos: Observable<List<Iso>> get() { return if (useLens) {
            visibleLens.switchMap { lens ->
                CameraKey.KeyISORange.observe(type, lens)
            }
        } else {
            CameraKey.KeyISORange.observe(type)
        }.map { isos -> isos.mapNotNull(CameraISO::toIso) }
    }

    /**
     * Follows the same startWithNull, Optional, distinct and replay chain as the other readable
     * settings.
     */
    override val iso: Observable<Optional<Iso>> = run { if (useLens) {
            visibleLens.switchMap { lens ->
                CameraKey.KeyISO.observe(type, lens)
            }
        } else {
            CameraKey.KeyISO.observe(type)
        }
        .startWithNull()
        .map { (iso) -> Optional(iso?.toIso()) }
        .distinctUntilChanged()
        .replay(1)
        .refCount()
    }

    /**
     * Writes to the lens current at call time. Errors go to DsLog and still reach the caller.
     */
    override fun setIso(iso: Iso): Completable { return if (useLens) {
            visibleLens.take(1).flatMapCompletable { lens ->
                CameraKey.KeyISO.set(iso.toCameraISO(), type, lens)
            }
        } else {
            CameraKey.KeyISO.set(iso.toCameraISO(), type)
        }.doOnError { DsLog.e("Unable to set ISO $iso", it) }
    }
}
