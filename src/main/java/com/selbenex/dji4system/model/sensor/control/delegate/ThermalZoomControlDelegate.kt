/*
 * Reports thermal zoom by polling the camera's zoom factor and converting each reading into a
 * discrete level, and sets zoom by writing the level's raw value.
 */
package com.selbenex.dji4system.model.sensor.control.delegate

import com.selbenex.dji4system.model.sensor.ThermalZoomLevel
import com.selbenex.dji4system.model.sensor.camera.type.ThermalZoomCamera
import com.selbenex.dji4system.model.sensor.control.type.ThermalZoomControl
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

class ThermalZoomControlDelegate(private val camera: ThermalZoomCamera) : ThermalZoomControl {

    // MARK: Properties

    override val thermalZoomLevel: Observable<ThermalZoomLevel> get() {
        // Polls immediately, then every 500 ms; switchMapSingle drops a read still pending when
        // the next tick arrives, and each property access builds a new polling stream.
        return Observable.interval(0, 500, TimeUnit.MILLISECONDS)
                .switchMapSingle { this.camera.thermalZoomFactor }
                .map { ThermalZoomLevel.from(it) }
    }

    // MARK: Zooming

    override fun setThermalZoomLevel(level: ThermalZoomLevel): Completable {
        return this.camera.setThermalZoomFactor(level.value)
    }
}
