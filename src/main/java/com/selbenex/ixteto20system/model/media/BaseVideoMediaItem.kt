/*
 * Video media item that reuses the base delete, download and image loading. It reports its
 * duration from the media bean, while playback calls do nothing and playback state never changes.
 */
package com.selbenex.ixteto20system.model.media

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.IxtetoMediaBean
import com.selbenex.pilotkit.model.media.VideoMediaItem
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

class BaseVideoMediaItem(
    override val mediaType: String,
    override val size: Long,
    device: IIxtetoDroneDevice,
    location: StorageLocation,
    media: IxtetoMediaBean
) : AbstractMediaItem(
    location,
    device,
    media
), VideoMediaItem {

    /**
     * A null duration becomes 0; otherwise the bean's value is passed through in its own unit.
     */
    override val totalTime: Float =
        media.duration?.toFloat() ?: 0f

    // Playback control is not supported; these complete immediately
    override fun pause(): Completable = Completable.complete()

    override fun play(): Completable = Completable.complete()

    override fun scrub(time: Float): Completable = Completable.complete()

    override fun stop(): Completable = Completable.complete()

    /**
     * Emits 0 once and completes, so subscribers never see the position advance.
     */
    override val currentTime: Observable<Float> = Observable.just(0f)

    /**
     * Emits false once and completes.
     */
    override val isPlaying: Observable<Boolean> = Observable.just(false)
}
