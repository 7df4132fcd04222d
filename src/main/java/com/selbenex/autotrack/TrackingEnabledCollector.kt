/*
 * Drives the gimbal from tracking state: when enabled, each desired-speed update either unlocks
 * and stops, or forces FPV mode and sends a clamped yaw and pitch rate. When disabled, it unlocks
 * the target and stops rotation once.
 */
package com.selbenex.autotrack

import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.sensor.gimbal.GimbalMode
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.rx3.await
import kotlin.time.Duration.Companion.milliseconds

class TrackingEnabledCollector(val tracking: OpenCvAutoTracking) {

    suspend operator fun invoke(enabled: Boolean) {
        if (enabled) {
            // collectLatest cancels handling still in progress when a newer target arrives, so a
            // slow mode switch is dropped rather than queued; this call suspends until
            // speedWithTarget ends.
            tracking.speedWithTarget.collectLatest { target ->
                if (target == null) {
                    // no need to look, no rotation
                    DsLog.w("rotate by: no target, 0.0", tag = "activetrack")
                    tracking.openCvFrameListener.lockTarget(null)
                    // A zero rate halts any motion started for an earlier target.
                    tracking.rotateGimbalCapable.rotateGimbalByDegreesPerSecond(0.0,0.0).await()
                    return@collectLatest
                } else {
                    if (tracking.aircraft.value.gimbalMode != GimbalMode.Fpv) {
                        // gimbal must be in fpv while we are using speeds
                        DsLog.w("not in FPV, in gimbalmode ${tracking.aircraft.value.gimbalMode}", tag = "activetrack-desire")
                        tracking.gimbalModeCapable.setGimbalMode(GimbalMode.Fpv).await()
                        delay(50.milliseconds) // give the gimbal time to switch its mode
                        // There is no retry: if the mode is still not FPV, only a warning is
                        // logged and the rotation below is sent anyway. Yaw is clamped to
                        // ±maxHSpeed and pitch to ±maxVSpeed, so a yaw of 90 with maxHSpeed 30
                        // becomes 30.
                        if (tracking.aircraft.value.gimbalMode != GimbalMode.Fpv) {
                            DsLog.w("STILL not in FPV, in gimbalmode ${tracking.aircraft.value.gimbalMode}", tag = "activetrack-desire")
                        }
                    }
                    // move the head by the desired speed
                    tracking.rotateGimbalCapable.rotateGimbalByDegreesPerSecond(
                        target.desiredSpeed.yaw.coerceIn(-tracking.maxHSpeed..tracking.maxHSpeed).value,
                        target.desiredSpeed.pitch.coerceIn(-tracking.maxVSpeed..tracking.maxVSpeed).value
                    ).await()
                }
            }
        } else {
            DsLog.w("tracking cancelled, 0.0", tag = "activetrack")
            tracking.openCvFrameListener.lockTarget(null)
            tracking.rotateGimbalCapable.rotateGimbalByDegreesPerSecond(0.0,0.0).await()
        }
    }
}
