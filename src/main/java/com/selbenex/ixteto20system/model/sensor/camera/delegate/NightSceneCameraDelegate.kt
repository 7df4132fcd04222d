/*
 * Tracks a drone camera's night scene mode and photo resolution as streams, each merging a value
 * read once from the drone with the last value this delegate wrote. Setting either one first takes
 * a snapshot of the other. When the two conflict, it changes the other setting, waits a second,
 * and only then writes the requested key. Night scene is only written while resolution is 12 MP,
 * and a resolution other than 12 MP is only written while night scene is off. The local relays
 * update only after a write completes.
 */
package com.selbenex.ixteto20system.model.sensor.camera.delegate

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.CameraKey
import com.selbenex.ixteto20system.common.extension.get
import com.selbenex.ixteto20system.common.extension.set
import com.selbenex.ixteto20system.common.extension.toMegapixel
import com.selbenex.ixteto20system.common.extension.toPhotoResolutionEnum
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.sensor.camera.Megapixel
import com.selbenex.pilotkit.model.sensor.camera.NightSceneMode
import com.selbenex.pilotkit.model.sensor.camera.type.NightSceneCamera
import com.selbenex.pilotkit.model.sensor.camera.type.PhotoResolutionCamera
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

/**
 * The night scene camera delegate determines what night scene mode can be set at a given time.
 * Some modes can be set only if a certain photo resolution is set.
 *
 * @property drone the [IIxtetoDroneDevice] on which the settings are applied
 *
 * @constructor initializes a new [NightSceneCameraDelegate]
 */
open class NightSceneCameraDelegate(
        private val drone: IIxtetoDroneDevice,
) : NightSceneCamera, PhotoResolutionCamera {
    /**
     * Stays empty until setNightSceneMode completes, so until then the drone's initial value
     * decides the mode.
     */
    private val currentEnabled = BehaviorRelay.createDefault(Optional<Boolean>())

    /**
     * cache makes the drone read run once and replays it to every later subscriber of
     * nightSceneMode.
     */
    private val initialEnabled = drone[CameraKey.keyCameraUltraPixelEnable].cache().toObservable()

    override val supportedNightSceneModes = listOf(NightSceneMode.Enabled, NightSceneMode.Disabled)

    override val nightSceneMode: Observable<NightSceneMode> = Observable
            .combineLatest(
                    currentEnabled,
                    initialEnabled,
                    { optional, initial ->
                        val (enabled) = optional
                        // A value written here overrides the initial read: if the drone reported
                        // true but the last write was false, the result is Disabled.
                        if (enabled ?: initial) NightSceneMode.Enabled
                        else NightSceneMode.Disabled
                    }
            )

    private val currentResolution = BehaviorRelay.createDefault(Optional<Megapixel>())

    private val initialResolution = drone[CameraKey.keyTakePhotoResolution]
            .map { it.toMegapixel() }
            .cache()
            .toObservable()

    override val photoResolution = Observable.combineLatest(
            currentResolution,
            initialResolution,
            { optional, initial ->
                val (megapixel) = optional
                megapixel ?: initial
            }
    )

    override val supportedPhotoResolutions = Observable.just(listOf(Megapixel.Twelve, Megapixel.FortyEight))

    /**
     * Prior to enabling or disabling night scene, ensures that the photo resolution used
     * is 12 MP by setting it to 12 MP
     */
    override fun setNightSceneMode(mode: NightSceneMode): Completable {
        val enabled = (mode == NightSceneMode.Enabled)

        // take(1) reads the current resolution once, so the Completable finishes instead of
        // reacting to later changes.
        return photoResolution
                .take(1)
                .flatMapCompletable { megapixel ->
                    if (megapixel == Megapixel.Twelve) drone.set(enabled, CameraKey.keyCameraUltraPixelEnable)
                    else setPhotoResolution(Megapixel.Twelve)
                            .delay(DELAY_S, TimeUnit.SECONDS)
                            .andThen(drone.set(enabled, CameraKey.keyCameraUltraPixelEnable))
                }
                .doOnComplete { currentEnabled.accept(Optional(enabled)) }
    }

    override fun setPhotoResolution(megapixel: Megapixel): Completable =
            nightSceneMode
                    .take(1)
                    .flatMapCompletable { mode ->
                        val pre = megapixel.toPhotoResolutionEnum()

                        // A 12 MP request, or any request while night scene is off, can be written
                        // with no other change.
                        if (megapixel == Megapixel.Twelve || mode == NightSceneMode.Disabled) {
                            drone.set(pre, CameraKey.keyTakePhotoResolution)
                        } else {
                            // This goes through the overridable setNightSceneMode, which switches
                            // to 12 MP first when the resolution isn't already 12 MP.
                            setNightSceneMode(NightSceneMode.Disabled)
                                    .delay(DELAY_S, TimeUnit.SECONDS)
                                    .andThen(drone.set(pre, CameraKey.keyTakePhotoResolution))
                        }
                    }
                    .doOnComplete { currentResolution.accept(Optional(megapixel)) }

    private companion object {
        /**
         * Seconds to wait between a prerequisite write and the write that depends on it.
         */
        const val DELAY_S = 1L
    }
}
