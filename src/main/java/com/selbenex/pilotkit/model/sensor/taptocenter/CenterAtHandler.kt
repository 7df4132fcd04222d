/*
 * Turns a point in the video image into a gimbal rotation that brings that point to the image
 * centre. centerAt reads the field of view, the gimbal attitude and the active gimbal mode
 * concurrently, then hands them to rotateGimbal. rotateGimbal switches to Fpv mode, sends a timed
 * relative rotation, waits for it to finish and then restores the earlier mode. No rotation is
 * issued when the field of view value is empty.
 */
package com.selbenex.pilotkit.model.sensor.taptocenter

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.gimbal.GimbalModeCapable
import com.selbenex.pilotkit.model.math.Attitude
import com.selbenex.pilotkit.model.math.Point2d
import com.selbenex.pilotkit.model.math.ignoreRoll
import com.selbenex.pilotkit.model.sensor.gimbal.Gimbal
import com.selbenex.pilotkit.model.sensor.gimbal.GimbalMode
import com.selbenex.pilotkit.model.sensor.gimbal.RotateGimbalCapable
import com.selbenex.pilotkit.model.sensor.gimbal.RotateGimbalCommand
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.withContext
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class CenterAtHandler(
    private val gimbal: Gimbal, private val gimbalModeCapable: GimbalModeCapable,
    private val rotateGimbalCapable: RotateGimbalCapable, private val videoFov: Observable<Optional<FieldOfView>>
) {
    suspend fun centerAt(centerPoint: Point2d) {
        coroutineScope {
            // The three reads start in parallel, and coroutineScope waits for all of them to
            // finish, even on the early return below.
            val fovSingle = async { videoFov.toSingle().await().value }
            val attitudeSingle = async { gimbal.attitude.toSingle().await() }
            val previousGimbalModeSingle = async {
                gimbalModeCapable
                    .activeGimbalMode
                    .map { Optional(it) }
                    .onErrorReturnItem(Optional())
                    .toSingle()
                    .await()
                    .value
            }

            // Without a field of view the point cannot be turned into angles, so the call ends
            // without touching the gimbal.
            val fov = fovSingle.await() ?: return@coroutineScope
            val attitude = attitudeSingle.await()
            val previousGimbalMode = previousGimbalModeSingle.await()
            rotateGimbal(fov, centerPoint, attitude, previousGimbalMode)
        }
    }

    private suspend fun rotateGimbal(
        fov: FieldOfView,
        centerPoint: Point2d,
        attitude: Attitude,
        oldGimbalMode: GimbalMode?
    ) {
        val filteredAttitude = attitude.ignoreRoll()
        val relativeAttitude = relativeAttitudeToImagePoint(fov, centerPoint, filteredAttitude)

        try {
            gimbalModeCapable
                .setGimbalMode(GimbalMode.Fpv)
                .await()

            delay(50)

            // A failed rotation command is swallowed, so the wait and the mode restore still run.
            rotateGimbalCapable
                .rotateGimbal(
                    RotateGimbalCommand(
                        false,
                        relativeAttitude.pitch,
                        yaw = relativeAttitude.yaw,
                        time = rotationDuration
                    ),
                )
                .onErrorComplete()
                .await()

            // Waiting the same duration given to the command means the finally block restores the
            // mode only after the commanded rotation time has passed.
            delay(rotationDuration)
        } finally {
            // Restore the previous mode even when the rotation was cancelled or failed
            withContext(NonCancellable) {
                // When the earlier mode is null, Free is set instead.
                gimbalModeCapable.setGimbalMode(oldGimbalMode ?: GimbalMode.Free).await()
            }
        }
    }

    private companion object {
        /**
         * One second serves as both the rotation command's duration and the wait after it.
         */
        val rotationDuration = 1.toDuration(DurationUnit.SECONDS)
    }
}
