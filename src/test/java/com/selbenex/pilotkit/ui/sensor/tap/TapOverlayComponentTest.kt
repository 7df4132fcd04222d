/*
 * Builds a sensor whose gimbal only records the yaw and pitch speeds passed to
 * rotateGimbalBySpeed; its video feed and video control do nothing. The sensor is handed to a tap
 * overlay component as the single emission of its sensor stream. One call to setGimbalSpeed must
 * lead to at least one recorded turn within two seconds. The first recorded pair must be the
 * scaled drag.
 */
package com.selbenex.pilotkit.ui.sensor.tap

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.math.Attitude
import com.selbenex.pilotkit.model.math.Point2d
import com.selbenex.pilotkit.model.sensor.Sensor
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.selbenex.pilotkit.model.sensor.gimbal.Gimbal
import com.selbenex.pilotkit.model.sensor.gimbal.RotateGimbalCapable
import com.selbenex.pilotkit.model.sensor.gimbal.RotateGimbalCommand
import com.selbenex.pilotkit.model.sensor.taptocenter.CenterAtHandler
import com.selbenex.pilotkit.model.sensor.taptocenter.FieldOfView
import com.selbenex.pilotkit.model.sensor.videofeed.AspectRatio
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import com.selbenex.pilotkit.model.sensor.videofeed.VideoControl
import com.selbenex.pilotkit.model.sensor.videofeed.VideoFeed
import com.selbenex.pilotkit.model.ui.resource.StringResource
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Dragging on the tap overlay turns the gimbal at the dragged speed, from the first drag step on.
 */
class TapOverlayComponentTest {

    @Test
    fun aSingleDragStepTurnsTheGimbal() {
        // A copy-on-write list is used because speeds may be recorded on another thread while the
        // test thread polls the list.
        val turns = CopyOnWriteArrayList<Pair<Double, Double>>()
        val gimbal = object : Gimbal, RotateGimbalCapable {
            override val index = 0
            override val serialNumber: Observable<String> = Observable.never()
            override val attitude: Observable<Attitude> = Observable.never()
            // Speed rotation is reported as supported, so the overlay can take the speed path that
            // this test watches.
            override val rotateBySpeedCapable = true
            override fun rotateGimbal(command: RotateGimbalCommand) = Completable.complete()
            override fun rotateGimbalBySpeed(yawSpeed: Double, pitchSpeed: Double, zoomFactor: Float) =
                Completable.fromAction { turns += yawSpeed to pitchSpeed }
            override fun stopRotateGimbal() = Completable.complete()
        }
        val sensor = Sensor(
            name = "camera",
            displayName = StringResource("Camera"),
            gimbal = gimbal,
            videoFeed = object : VideoFeed {
                override fun connect(surface: com.selbenex.pilotkit.common.Either<android.view.SurfaceHolder, android.graphics.SurfaceTexture>?, width: Int, height: Int) = false
                override fun setFrameProcessor(processor: com.selbenex.pilotkit.model.streaming.FrameProcessor?) {}
            },
            videoFrameListener = null,
            videoControl = object : VideoControl {
                override val aspectRatio: Observable<AspectRatio> = Observable.never()
                override val fieldOfView: Observable<Optional<FieldOfView>>? = null
                override val centerAt: CenterAtHandler? = null
                override val autoTracking: AutoTracking? = null
            },
            control = null
        )
        val disposable = CompositeDisposable()
        // The tap control stream never emits, while the sensor stream emits at once, so the
        // component has its sensor before the drag.
        val overlay = TapOverlayComponent(disposable, Observable.never<TapControl>(), Observable.just(Optional(sensor)))

        // The pilot drags once and holds still: no further speed follows.
        overlay.setGimbalSpeed(Point2d(40.0, -20.0))
        // Polls every 20 ms for up to two seconds, since the speed may be sent asynchronously; the
        // loop stops as soon as one turn is recorded.
        val until = System.currentTimeMillis() + 2000
        while (turns.isEmpty() && System.currentTimeMillis() < until) Thread.sleep(20)
        // Disposing ends the component's subscriptions before the assertion, so nothing more runs
        // after the test.
        disposable.dispose()

        // A drag of (40, -20) gives yaw 0.1 and pitch -0.05, each drag component times 0.0025.
        // This fixes both that scaling and the yaw-then-pitch order.
        assertEquals(0.1 to -0.05, turns.firstOrNull())
    }
}
