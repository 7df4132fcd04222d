/*
 * Connects a tap-to-focus and exposure control to one camera's zoom lens by observing and writing
 * camera keys for the given component index. tapAvailability merges focus mode, video stream
 * source and zoom into the tap options, and also records the most recent autofocus mode.
 * setTapPoint later restores that mode after spot metering. exposeValue and focusValue are
 * replayed, shared streams, and their setters read the current value from them before deciding
 * whether to write.
 */
package com.selbenex.dji5system.model.sensor.camera.delegate

import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.dji5system.common.extension.toCameraExposureCompensation
import com.selbenex.dji5system.common.extension.toDJIPoint
import com.selbenex.dji5system.common.extension.toExposureCompensation
import com.selbenex.dji5system.model.sensor.camera.type.ContinuousFocusCamera
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.model.math.Point2d
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.control.type.TapControl

import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.value.camera.CameraFocusMode
import dji.sdk.keyvalue.value.camera.CameraVideoStreamSourceType
import dji.sdk.keyvalue.value.common.CameraLensType
import dji.sdk.keyvalue.value.common.ComponentIndexType

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

import java.util.concurrent.TimeUnit

/**
 * zoom defaults to a constant 1f and minimumZoom to 0f, so by default exposure taps are enabled on
 * the default and zoom streams.
 */
class ContinuousFocusCameraDelegate(
    private val type: ComponentIndexType,
    private val zoom: Observable<Float> = Observable.just(1f),
    private val minimumZoom: Float = 0f, // Zoom level required for exposure
) : ContinuousFocusCamera {
    /**
     * The getter builds a new combined stream on each access, and it emits only after focus mode,
     * stream source and zoom have each emitted at least once.
     */
    override val tapAvailability: Observable<TapControl.Availability>
        get() = Observable.combineLatest(
            focusMode,
            CameraKey.KeyCameraVideoStreamSource.observe(type),
            zoom,
        ) { mode, type, zoom: Float ->
            // Track the last autofocus mode that was used
            when (mode) {
                // This assignment runs only while someone subscribes to tapAvailability, so
                // without a subscriber lastAutofocusMode keeps its initial AFC.
                CameraFocusMode.AFC, CameraFocusMode.AF -> lastAutofocusMode = mode
                else -> Unit
            }
            // Here type is the lambda's stream-source parameter, which shadows the class's
            // component index.
            when (type) {
                // Exposure depends on zoom: with minimumZoom 2f, a zoom of 1.5f allows focus only,
                // while 2f or more allows focus and exposure.
                CameraVideoStreamSourceType.DEFAULT_CAMERA,
                CameraVideoStreamSourceType.ZOOM_CAMERA,
                -> if (zoom >= minimumZoom) {
                    TapControl.Availability.Enabled(
                        isExposeEnabled = true,
                        isFocusEnabled = true,
                    )
                } else {
                    TapControl.Availability.Enabled(
                        isExposeEnabled = false, // Exposure only from the minimum zoom on
                        isFocusEnabled = true,
                    )
                }
                // These streams always allow focus taps but never exposure taps, whatever the
                // zoom.
                CameraVideoStreamSourceType.VISION_CAMERA,
                CameraVideoStreamSourceType.WIDE_CAMERA,
                -> TapControl.Availability.Enabled(
                    isExposeEnabled = false,
                    isFocusEnabled = true,
                )
                else -> TapControl.Availability.NotShown
            }
        }

    /**
     * Every key in this class is addressed to the zoom lens, whichever stream source is shown.
     */
    override val focusMode: Observable<CameraFocusMode> =
        CameraKey.KeyCameraFocusMode.observe(type, CameraLensType.CAMERA_LENS_ZOOM)

    /**
     * This holds the autofocus mode that setTapPoint restores, for example after setFocusValue has
     * switched the lens to MANUAL.
     */
    private var lastAutofocusMode = CameraFocusMode.AFC

    override fun setFocusMode(mode: CameraFocusMode): Completable =
        CameraKey.KeyCameraFocusMode.set(mode, type, CameraLensType.CAMERA_LENS_ZOOM)

    /**
     * Each focus target the camera reports is mapped to a focus-only tap point, so exposure taps
     * are never reflected here.
     */
    override val tapPoint: Observable<TapControl.TapPoint> =
        // is research setting same as focus target?
        CameraKey.KeyCameraFocusTarget.observe(type, CameraLensType.CAMERA_LENS_ZOOM).map {
            TapControl.TapPoint(
                point = Point2d(
                    x = it.x,
                    y = it.y,
                ),
                isFocus = true,
                isExpose = false,
            )
        }

    /**
     * All branches convert the same point once, and the branches are checked in order, so a tap
     * with both flags set takes the combined path.
     */
    override fun setTapPoint(point: TapControl.TapPoint): Completable {
        val djiPoint = point.point.toDJIPoint()
        return when {
            // Meter first, then restore the last autofocus mode and set the focus target
            point.isExpose && point.isFocus -> CameraKey.KeySpotMeteringPoint.set(
                djiPoint,
                type,
                CameraLensType.CAMERA_LENS_ZOOM,
            )
                .delay(1, TimeUnit.SECONDS)
                .andThen(
                    Completable.defer {
                        // Because of defer, lastAutofocusMode is read when this step runs, after
                        // the one-second delay, and not when setTapPoint is called.
                        CameraKey.KeyCameraFocusMode.set(
                            lastAutofocusMode,
                            type,
                            CameraLensType.CAMERA_LENS_ZOOM,
                        )
                            .andThen(
                                CameraKey.KeyCameraFocusTarget.set(
                                    djiPoint,
                                    type,
                                    CameraLensType.CAMERA_LENS_ZOOM,
                                ),
                            )
                    },
                )

            // An exposure-only tap sets the metering point and leaves focus mode and focus target
            // unchanged.
            point.isExpose -> CameraKey.KeySpotMeteringPoint.set(
                djiPoint,
                type,
                CameraLensType.CAMERA_LENS_ZOOM,
            )
            // A focus-only tap sets the target without restoring autofocus, so a lens left in
            // MANUAL stays in MANUAL.
            point.isFocus -> CameraKey.KeyCameraFocusTarget.set(
                djiPoint,
                type,
                CameraLensType.CAMERA_LENS_ZOOM,
            )

            else -> Completable.complete()
        }
    }

    /**
     * Replaying the latest value means that setExposeValue and late subscribers get the last
     * combined range and value without waiting for the camera to emit again.
     */
    override val exposeValue: Observable<TapControl.ExposureValues> = Observable.combineLatest(
        CameraKey.KeyExposureCompensationRange.observe(type, CameraLensType.CAMERA_LENS_ZOOM),
        CameraKey.KeyExposureCompensation.observe(type, CameraLensType.CAMERA_LENS_ZOOM),
    ) { rawRange, raw ->
        val range = rawRange.mapNotNull { it.toExposureCompensation() }
        // Range entries that cannot be converted are dropped. An unconvertible current value
        // becomes Step(0f), and if it is missing from the range, selectedIndex is -1.
        val selected = raw.toExposureCompensation() ?: ExposureCompensation.Step(0f)
        TapControl.ExposureValues(
            range = range,
            selected = selected,
            selectedIndex = range.indexOf(selected),
        )
    }.replay(1).refCount()

    /**
     * A write happens only when the requested value differs from the selected one, and the
     * conversion receives the current value and the whole range as floats.
     */
    override fun setExposeValue(value: ExposureCompensation) =
        exposeValue.toSingle().flatMapCompletable { exposureValues ->
            if (exposureValues.selected != value) {
                exposureValues.selected.asFloat().let { selected ->
                    CameraKey.KeyExposureCompensation.set(
                        value = value.toCameraExposureCompensation(
                            previous = selected,
                            range = FloatArray(
                                exposureValues.range.size,
                                {
                                    // Entries without a float value become NaN, which keeps the
                                    // array the same length as the range list.
                                    exposureValues.range[it].asFloat() ?: Float.NaN
                                },
                            ),
                        ),
                        indexType = type,
                        lensType = CameraLensType.CAMERA_LENS_ZOOM,
                    )
                }
            } else {
                Completable.complete()
            }
        }

    override val focusValue: Observable<TapControl.FocusValues> = Observable.combineLatest(
        CameraKey.KeyCameraFocusRingMinValue.observe(type, CameraLensType.CAMERA_LENS_ZOOM),
        CameraKey.KeyCameraFocusRingMaxValue.observe(type, CameraLensType.CAMERA_LENS_ZOOM),
        CameraKey.KeyCameraFocusRingValue.observe(type, CameraLensType.CAMERA_LENS_ZOOM),
    ) { min, max, value ->
        TapControl.FocusValues(
            min = min,
            max = max,
            selected = value,
        )
    }.replay(1).refCount()

    /**
     * When the value differs, the lens switches to MANUAL first and the ring value is written only
     * after that call completes.
     */
    override fun setFocusValue(value: Int) =
        focusValue.toSingle().flatMapCompletable { focusValues ->
            if (focusValues.selected != value) {
                CameraKey.KeyCameraFocusMode.set(
                    CameraFocusMode.MANUAL,
                    type,
                    CameraLensType.CAMERA_LENS_ZOOM,
                ).andThen(
                    CameraKey.KeyCameraFocusRingValue.set(value, type, CameraLensType.CAMERA_LENS_ZOOM),
                )
            } else {
                // Requesting the current ring value changes neither the focus mode nor the ring.
                Completable.complete()
            }
        }
}
