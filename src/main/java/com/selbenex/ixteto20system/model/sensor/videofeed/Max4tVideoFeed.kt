/*
 * Video feed that starts in zoom mode and offers zoom and thermal. It checks the drone's warning
 * state before handing a mode change to the shared base.
 */
package com.selbenex.ixteto20system.model.sensor.videofeed

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.CommonKey
import com.selbenex.ixteto20system.common.extension.isThermalEnabled
import com.selbenex.ixteto20system.common.extension.observe
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

internal class Max4tVideoFeed(private val drone: IIxtetoDroneDevice) : AbstractVideoFeed() {
    override val displayMode: BehaviorRelay<DisplayMode> = BehaviorRelay.createDefault(DisplayMode.Zoom)

    override val supportedDisplayModes: Single<List<DisplayMode>> get() =
        Single.just(listOf(DisplayMode.Zoom, DisplayMode.Thermal))

    // Only the zoom mode is allowed while the drone warnings report thermal as disabled
    override fun setDisplayMode(mode: DisplayMode): Completable =
        drone.observe(CommonKey.keyDroneWarning)
            .map { atoms -> atoms.isThermalEnabled() }
            .take(1)
            .flatMapCompletable { isThermalCameraConnected ->
                if (isThermalCameraConnected || mode == DisplayMode.Zoom) {
                    // For example, Zoom passes here whatever the warnings say, while Thermal
                    // passes only if the warning value has thermal enabled.
                    super.setDisplayMode(mode)
                } else {
                    // Only the first warning value emitted after subscribing is checked. A refused
                    // mode fails with an IllegalStateException that has no message and leaves the
                    // relay unchanged.
                    Completable.error(IllegalStateException())
                }
            }
}
