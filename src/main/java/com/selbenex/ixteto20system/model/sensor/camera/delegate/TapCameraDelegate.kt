/*
 * Lets a user tap the video to set a camera focus and metering point, with coordinates scaled
 * between 0–1 and the drone's 0–10000 integer range. Tapping is offered only in Visual or Zoom
 * display modes. The shown point comes from a one-time cached drone read until setTapPoint
 * succeeds, and then the local relay takes over.
 */
package com.selbenex.ixteto20system.model.sensor.camera.delegate

import com.ixteto.drone.sdk.vmodelx.interfaces.IBaseDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.CameraKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.MeteringPointBean
import com.selbenex.ixteto20system.common.extension.get
import com.selbenex.ixteto20system.common.extension.set
import com.selbenex.ixteto20system.model.sensor.videofeed.Ixteto20VideoFeed
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.math.Point2d
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.type.TapCamera
import com.selbenex.pilotkit.model.sensor.control.type.TapControl.Availability
import com.selbenex.pilotkit.model.sensor.control.type.TapControl.TapPoint
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

class TapCameraDelegate(private val aircraft: IBaseDevice, videoFeed: Ixteto20VideoFeed) :
	TapCamera {
	private companion object {
		/**
		 * Used in both directions: a drone value of 5000 reads as 0.5, and 0.5 is written back as
		 * 5000.
		 */
		@Deprecated("Scale of metering point coordinates")
		const val MAX_SIZE = 10000.0
    }

	/**
	 * Stays null until a focus tap is written successfully.
	 */
	private val currentPoint = BehaviorRelay.createDefault(Optional<Point2d>(null))
    /**
     * Read once and cached, so every subscriber shares that read.
     */
    private val initialPoint =
        aircraft.get(CameraKey.keyCameraFocusSpotArea)
            .map { point ->
                val x = point.x / MAX_SIZE
                val y = point.y / MAX_SIZE
                Point2d(x, y)
            }
            .cache()
            .toObservable()

	override val tapAvailability: Observable<Availability> =
        videoFeed.displayMode.map { mode ->
            if (mode == DisplayMode.Visual ||
                mode == DisplayMode.Zoom
            ) {
                // Visual and Zoom both allow taps. Every other mode hides the control.
                Availability.Enabled(false, false)
            } else {
                Availability.NotShown
            }
        }

	override val tapPoint: Observable<TapPoint> =
		Observable.combineLatest(currentPoint, initialPoint) { (point), initialPoint ->
            val point = point ?: initialPoint
            TapPoint(point, true, false)
        }

	override fun setTapPoint(point: TapPoint): Completable =
		if (point.isFocus) {
            val meteringPoint =
                MeteringPointBean((point.point.x * MAX_SIZE).toInt(), (point.point.y * MAX_SIZE).toInt())
            // The two writes run in sequence. If the first fails, the second never runs and the
            // relay keeps its old point.
            Completable.concatArray(
                aircraft.set(meteringPoint, CameraKey.keyCameraFocusSpotArea),
                aircraft.set(meteringPoint, CameraKey.keyMeteringPoint)
            ).doOnComplete { currentPoint.accept(Optional(point.point)) }
        } else {
            // A non-focus tap does nothing and completes at once.
            Completable.complete()
        }
}
