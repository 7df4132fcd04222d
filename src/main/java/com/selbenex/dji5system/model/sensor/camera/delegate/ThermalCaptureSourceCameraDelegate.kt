/*
 * Keeps the tracked photo or video capture source types in step with the live camera. Whenever the
 * supported sources, camera mode, stream source, thermal display mode or either tracking flag
 * changes, it picks a source set and writes it through the inherited photo or video setter.
 * switchMapCompletable drops a pending write when a newer combination arrives. Write errors are
 * logged and swallowed so the subscription keeps running. The subscription starts at construction
 * and is held in rxDisposable.
 */
package com.selbenex.dji5system.model.sensor.camera.delegate

import com.selbenex.dji5system.common.extension.observe
import com.selbenex.pilotkit.model.sensor.camera.CaptureSource
import com.selbenex.pilotkit.storage.SystemDefault

import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.value.camera.CameraMode
import dji.sdk.keyvalue.value.camera.CameraVideoStreamSourceType
import dji.sdk.keyvalue.value.camera.ThermalDisplayMode
import dji.sdk.keyvalue.value.common.CameraLensType
import dji.sdk.keyvalue.value.common.ComponentIndexType

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function6

class ThermalCaptureSourceCameraDelegate(
    type: ComponentIndexType,
    mapper: (CameraVideoStreamSourceType) -> CameraVideoStreamSourceType = { it },
    vararg sources: CaptureSource
) : CaptureSourceCameraDelegate(type, mapper, *sources) {
    
    // SystemDefault is resolved from the drone scope, falling back to the root scope
    override val rxDisposable: Disposable = Observable.combineLatest(
        supported,
        CameraKey.KeyCameraMode.observe(type),
        CameraKey.KeyCameraVideoStreamSource.observe(type),
        CameraKey.KeyThermalDisplayMode.observe(type, CameraLensType.CAMERA_LENS_THERMAL),
        (scopeHolder.scope.get()?.get<SystemDefault>()
            ?: getKoin().rootScope.get<SystemDefault>()).isTrackPhotoSource,
        (scopeHolder.scope.get()?.get<SystemDefault>()
            ?: getKoin().rootScope.get<SystemDefault>()).isTrackVideoSource,
        Function6<List<CameraVideoStreamSourceType>, CameraMode, CameraVideoStreamSourceType, ThermalDisplayMode, Boolean, Boolean, Completable> { source, mode, stream, pip, isTrackPhotoSource, isTrackVideoSource ->
            val formattedSources = if (stream == CameraVideoStreamSourceType.WIDE_CAMERA) {
                // A wide or zoom stream is tracked as that one source. For example, stream
                // ZOOM_CAMERA gives [ZOOM_CAMERA] whatever the supported list holds.
                arrayOf(stream)
            } else if (stream == CameraVideoStreamSourceType.ZOOM_CAMERA) {
                arrayOf(stream)
            } else if (pip == ThermalDisplayMode.THERMAL_ONLY) {
                // thermal view mode only supports single source
                arrayOf(stream)
            } else {
                // In any other case, such as a thermal picture-in-picture stream, every supported
                // source is tracked together.
                source.toTypedArray()
            }
            // Writes happen only in PHOTO_NORMAL or VIDEO_NORMAL mode with the matching flag on.
            // Other modes, or a disabled flag, complete without writing.
            if (mode == CameraMode.PHOTO_NORMAL && isTrackPhotoSource) {
                setPhotoTypes(*formattedSources)
            } else if (mode == CameraMode.VIDEO_NORMAL && isTrackVideoSource) {
                setVideoTypes(*formattedSources)
            } else {
                Completable.complete()
            }
        })
        .switchMapCompletable {
            // Errors are handled on each inner Completable so a failed write doesn't terminate the
            // outer combineLatest chain.
            it.doOnError {
                log.e("Unable to track current source")
            }.onErrorComplete()
        }
        .subscribe()

}
