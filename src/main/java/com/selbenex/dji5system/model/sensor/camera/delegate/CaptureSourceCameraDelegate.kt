/*
 * Bridges the app's CaptureSource choices to the photo (capture) and record stream-source settings
 * of one camera index. At construction it starts a subscription to camera mode, the live stream
 * source and two tracking flags. While a flag is on, that subscription rewrites the matching
 * setting to the live source whenever the mode or source changes. photoSource and videoSource read
 * the settings back as a CaptureSource, and setPhotoSource and setVideoSource write them and store
 * the tracking flag. destroy disposes the subscription.
 */
package com.selbenex.dji5system.model.sensor.camera.delegate

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.pilotkit.model.koin.get
import com.selbenex.pilotkit.model.sensor.camera.CaptureSource
import com.selbenex.pilotkit.model.sensor.camera.type.CaptureSourceCamera
import com.selbenex.pilotkit.storage.SystemDefault

import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.value.camera.CameraMode
import dji.sdk.keyvalue.value.camera.CameraStreamSettingsInfo
import dji.sdk.keyvalue.value.camera.CameraVideoStreamSourceType
import dji.sdk.keyvalue.value.camera.CameraVideoStreamSourceType.INFRARED_CAMERA
import dji.sdk.keyvalue.value.camera.CameraVideoStreamSourceType.VISION_CAMERA
import dji.sdk.keyvalue.value.camera.CameraVideoStreamSourceType.WIDE_CAMERA
import dji.sdk.keyvalue.value.camera.CameraVideoStreamSourceType.ZOOM_CAMERA
import dji.sdk.keyvalue.value.common.ComponentIndexType

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.Observables

/**
 * Each stream type passes through mapper before it is written; the default mapper leaves it
 * unchanged. A non-empty sources list replaces the interface's default preferredSources.
 */
open class CaptureSourceCameraDelegate(
    private val type: ComponentIndexType,
    private val mapper: (CameraVideoStreamSourceType) -> CameraVideoStreamSourceType = { it },
    vararg sources: CaptureSource,
) : CaptureSourceCamera, Dji5Component {
    // take(1) ends this stream after the first supported range. That lets the All branches finish
    // after a single write, while combineLatest in photoSource and videoSource keeps that one
    // range as the latest value.
    protected val supported = CameraKey.KeyCameraVideoStreamSourceRange.observe(type).take(1)

    final override val preferredSources: List<CaptureSource> =
        if (sources.isNotEmpty()) sources.toList() else super<CaptureSourceCamera>.preferredSources

    // Built in the initializer, so tracking starts as soon as the delegate is constructed and runs
    // until destroy disposes it.
    protected open val rxDisposable: Disposable = run {
        val cameraMode = CameraKey.KeyCameraMode.observe(type)
        val videoStreamSource = CameraKey.KeyCameraVideoStreamSource.observe(type)
        Observable
            .combineLatest(
                cameraMode,
                videoStreamSource,
                get<SystemDefault>().isTrackPhotoSource,
                get<SystemDefault>().isTrackVideoSource
            ) { mode, source, isTrackPhotoSource, isTrackVideoSource ->
                when {
                    // Example: in PHOTO_NORMAL mode with photo tracking on and a live source of
                    // ZOOM_CAMERA, the capture settings become [mapper(ZOOM_CAMERA)]. Other modes,
                    // or a tracking flag that is off, yield a Completable that writes nothing.
                    mode == CameraMode.PHOTO_NORMAL && isTrackPhotoSource -> setPhotoTypes(source)
                    mode == CameraMode.VIDEO_NORMAL && isTrackVideoSource -> setVideoTypes(source)
                    else -> Completable.complete()
                }
            }
            .switchMapCompletable {
                // switchMapCompletable drops a pending write when a newer combination arrives.
                // Errors are logged and turned into completion, so one failed write does not end
                // the whole subscription.
                it
                    .doOnError { log.e("Unable to track current source") }
                    .onErrorComplete()
            }
            .subscribe()
    }

    // Emits nothing until the capture settings, the supported range and the photo tracking flag
    // have each emitted once.
    final override val photoSource: Observable<CaptureSource> =
        Observables
            .combineLatest(
                CameraKey.KeyCaptureCameraStreamSettings.observe(type),
                supported,
                get<SystemDefault>().isTrackPhotoSource
            )
            .map { (info, types, track) ->
                info.getCaptureSource(types, track)
            }

    // Same pipeline as photoSource, but it reads the record settings and the video tracking flag.
    final override val videoSource: Observable<CaptureSource> =
        Observables
            .combineLatest(
                CameraKey.KeyRecordCameraStreamSettings.observe(type),
                supported,
                get<SystemDefault>().isTrackVideoSource
            )
            .map { (info, types, track) ->
                info.getCaptureSource(types, track)
            }

    override fun destroy() {
        rxDisposable.dispose()
    }

    final override fun setPhotoSource(source: CaptureSource) =
        when (source) {
            // Writes every supported type in one setting; the write happens once, because
            // supported completes after its first list.
            CaptureSource.All -> supported.flatMapCompletable { setPhotoTypes(*it.toTypedArray()) }
            // Writes nothing; the completion then turns tracking on, and the subscription in
            // rxDisposable applies the live source.
            CaptureSource.Current -> Completable.complete()
            CaptureSource.Thermal -> setPhotoTypes(INFRARED_CAMERA)
            CaptureSource.ThermalVision -> setPhotoTypes(INFRARED_CAMERA, VISION_CAMERA)
            CaptureSource.ThermalWide -> setPhotoTypes(INFRARED_CAMERA, WIDE_CAMERA)
            CaptureSource.ThermalZoom -> setPhotoTypes(INFRARED_CAMERA, ZOOM_CAMERA)
            CaptureSource.Vision -> setPhotoTypes(VISION_CAMERA)
            CaptureSource.Wide -> setPhotoTypes(WIDE_CAMERA)
            CaptureSource.WideZoom -> setPhotoTypes(WIDE_CAMERA, ZOOM_CAMERA)
            CaptureSource.Zoom -> setPhotoTypes(ZOOM_CAMERA)
            // These choices complete without a write, but they still turn photo tracking off.
            CaptureSource.None, CaptureSource.Night, CaptureSource.NightThermal, CaptureSource.NightVision -> Completable.complete()
        }
            .doOnComplete {
                // Runs only after a successful write, so a failed set leaves the previous tracking
                // flag in place; every choice except Current stores false.
                get<SystemDefault>().setTrackPhotoSource(source == CaptureSource.Current)
            }

    // Mirrors setPhotoSource, but for the record settings and the video tracking flag.
    final override fun setVideoSource(source: CaptureSource) =
        when (source) {
            CaptureSource.All -> supported.flatMapCompletable { setVideoTypes(*it.toTypedArray()) }
            CaptureSource.Current -> Completable.complete()
            CaptureSource.Thermal -> setVideoTypes(INFRARED_CAMERA)
            CaptureSource.ThermalVision -> setVideoTypes(INFRARED_CAMERA, VISION_CAMERA)
            CaptureSource.ThermalWide -> setVideoTypes(INFRARED_CAMERA, WIDE_CAMERA)
            CaptureSource.ThermalZoom -> setVideoTypes(INFRARED_CAMERA, ZOOM_CAMERA)
            CaptureSource.Vision -> setVideoTypes(VISION_CAMERA)
            CaptureSource.Wide -> setVideoTypes(WIDE_CAMERA)
            CaptureSource.WideZoom -> setVideoTypes(WIDE_CAMERA, ZOOM_CAMERA)
            CaptureSource.Zoom -> setVideoTypes(ZOOM_CAMERA)
            CaptureSource.None, CaptureSource.Night, CaptureSource.NightThermal, CaptureSource.NightVision -> Completable.complete()
        }
            .doOnComplete {
                get<SystemDefault>().setTrackVideoSource(source == CaptureSource.Current)
            }

    /**
     * Applies the mapped stream sources, without duplicates, to the capture settings.
     */
    protected fun setPhotoTypes(vararg types: CameraVideoStreamSourceType) =
        CameraKey.KeyCaptureCameraStreamSettings
            .set(
                CameraStreamSettingsInfo(false, types.map { mapper(it) }.toSet().toList()),
                type
            )
            .doOnError { log.e("Unable to set photo type", it) }

    /**
     * Applies the mapped stream sources, without duplicates, to the record settings.
     */
    protected fun setVideoTypes(vararg types: CameraVideoStreamSourceType) =
        CameraKey.KeyRecordCameraStreamSettings
            .set(
                CameraStreamSettingsInfo(false, types.map { mapper(it) }.toSet().toList()),
                type
            )
            .doOnError { log.e("Unable to set video type", it) }

    // The checks run in order, so tracking wins first, then the full supported set, then pairs
    // before singles. Example: [INFRARED_CAMERA, ZOOM_CAMERA] with supported [WIDE_CAMERA,
    // ZOOM_CAMERA, INFRARED_CAMERA] fails containsAll and has neither VISION_CAMERA nor
    // WIDE_CAMERA, so it maps to ThermalZoom.
    private fun CameraStreamSettingsInfo.getCaptureSource(
        supported: List<CameraVideoStreamSourceType>,
        track: Boolean
    ) = when {
        track -> CaptureSource.Current
        // containsAll of an empty supported list is true, so any setting then reads as All.
        cameraVideoStreamSources.containsAll(supported) -> CaptureSource.All
        cameraVideoStreamSources.contains(INFRARED_CAMERA) && cameraVideoStreamSources.contains(
            VISION_CAMERA
        ) -> CaptureSource.ThermalVision
        cameraVideoStreamSources.contains(INFRARED_CAMERA) && cameraVideoStreamSources.contains(
            WIDE_CAMERA
        ) -> CaptureSource.ThermalWide
        cameraVideoStreamSources.contains(INFRARED_CAMERA) && cameraVideoStreamSources.contains(
            ZOOM_CAMERA
        ) -> CaptureSource.ThermalZoom
        cameraVideoStreamSources.contains(INFRARED_CAMERA) -> CaptureSource.Thermal
        // Vision is checked before WideZoom, so [VISION_CAMERA, WIDE_CAMERA, ZOOM_CAMERA] maps to
        // Vision unless it already matched All.
        cameraVideoStreamSources.contains(VISION_CAMERA) -> CaptureSource.Vision
        cameraVideoStreamSources.contains(WIDE_CAMERA) && cameraVideoStreamSources.contains(
            ZOOM_CAMERA
        ) -> CaptureSource.WideZoom
        cameraVideoStreamSources.contains(WIDE_CAMERA) -> CaptureSource.Wide
        // Anything with none of the four known types, including an empty list, falls through to
        // None.
        cameraVideoStreamSources.contains(ZOOM_CAMERA) -> CaptureSource.Zoom
        else -> CaptureSource.None
    }
}
