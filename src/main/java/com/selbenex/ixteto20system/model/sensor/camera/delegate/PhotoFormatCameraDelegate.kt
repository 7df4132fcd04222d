package com.selbenex.ixteto20system.model.sensor.camera.delegate

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.CameraKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.PhotoFormatEnum
import com.selbenex.ixteto20system.common.extension.get
import com.selbenex.ixteto20system.common.extension.set
import com.selbenex.ixteto20system.model.sensor.camera.type.PhotoFormatCamera
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.sensor.camera.Megapixel
import com.selbenex.pilotkit.model.sensor.camera.NightSceneMode
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.Observables
import java.util.concurrent.TimeUnit

/**
 * The photo camera delegate determines what photo format can be set at a given time.
 *
 * Raw format can only be set if night scene mode is disabled and if photo resolution is 12MP.
 *
 * @property drone the [IIxtetoDroneDevice] on which the settings are applied
 *
 * @constructor initializes a new [PhotoFormatCameraDelegate]
 */
class PhotoFormatCameraDelegate(private val drone: IIxtetoDroneDevice) : NightSceneCameraDelegate(drone),
        PhotoFormatCamera {

    /**
     * Empty until a format write completes; while empty, the format read from the drone is
     * reported.
     */
    private val currentFormat = BehaviorRelay.createDefault(Optional<PhotoFormatEnum>())

    private val initialFormat = drone[CameraKey.keyPhotoFileFormat].cache().toObservable()

    /**
     * Emits only after the initial drone read; a completed local write wins over it.
     */
    override val photoFormat: Observable<PhotoFormatEnum> = Observable
            .combineLatest(
                    currentFormat,
                    initialFormat,
                    { optional, initial ->
                        val (format) = optional
                        format ?: initial
                    }
            )

    override val supportedPhotoFormats
        get() = Single.just(
                setOf(
                        PhotoFormatEnum.JPG,
                        PhotoFormatEnum.DNG,
                )
        )

    /**
     * Prior to enabling night scene, uses the night scene camera with parent
     * dependencies ([NightSceneCameraDelegate]) and ensures that the photo format used is JPEG
     */
    override fun setNightSceneMode(mode: NightSceneMode): Completable =
            if (mode == NightSceneMode.Disabled) super.setNightSceneMode(mode)
            else setPhotoFormat(PhotoFormatEnum.JPG)
                    .delay(DELAY_S, TimeUnit.SECONDS)
                    .andThen(super.setNightSceneMode(mode))

    /**
     * Prior to setting a photo resolution other than 12 MP, uses the photo format camera with parent
     * dependencies ([NightSceneCameraDelegate]) and ensures that the photo format used is JPEG
     */
    override fun setPhotoResolution(megapixel: Megapixel): Completable =
            if (megapixel == Megapixel.Twelve) super.setPhotoResolution(megapixel)
            else setPhotoFormat(PhotoFormatEnum.JPG)
                    .delay(DELAY_S, TimeUnit.SECONDS)
                    .andThen(super.setPhotoResolution(megapixel))

    /**
     * Sets the photo format, first turning night scene off or switching the photo resolution
     * to 12MP when needed
     */
    override fun setPhotoFormat(format: PhotoFormatEnum): Completable = Observables
            .combineLatest(nightSceneMode, photoResolution)
            .take(1)
            .flatMapCompletable { (nightSceneMode, resolution) ->
                val pre = drone.set(format, CameraKey.keyPhotoFileFormat)

                // Night scene is checked first. Disabling it through the parent also switches to
                // 12 MP before the toggle, so either branch leaves night scene off and 12 MP
                // before the format is written. Enabling night scene or choosing a non-12 MP
                // resolution goes through here to force JPEG first.
                when {
                    /**
                     * Ensure that night scene is turned off before trying to set photo format
                     */
                    nightSceneMode != NightSceneMode.Disabled -> {
                        // From the parent, setPhotoResolution(Twelve) dispatches to this class,
                        // which forwards 12 MP straight back to the parent, so setPhotoFormat is
                        // never re-entered.
                        super.setNightSceneMode(NightSceneMode.Disabled)
                                .delay(DELAY_S, TimeUnit.SECONDS)
                                .andThen(pre)
                    }

                    /**
                     * Ensure that photo resolution is set to 12MP
                     */
                    resolution != Megapixel.Twelve -> {
                        // Night scene is already off here, so the parent writes 12 MP directly;
                        // the format is written one second later.
                        super.setPhotoResolution(Megapixel.Twelve)
                                .delay(DELAY_S, TimeUnit.SECONDS)
                                .andThen(pre)
                    }

                    else -> pre
                }
            }
            .doOnComplete { currentFormat.accept(Optional(format)) }

    private companion object {
        /**
         * A separate copy is needed because the parent's companion is private; it keeps the same
         * one-second pause.
         */
        const val DELAY_S = 1L
    }
}
