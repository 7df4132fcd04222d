/*
 * Lists the steps a compass calibration can report, from no calibration through waiting for GPS,
 * the yaw, pitch and roll phases, to success or failure.
 */
package com.selbenex.pilotkit.model.compass

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.selbenex.pilotkit.R

sealed class CompassCalibrationStatus {

    object None : CompassCalibrationStatus()

    object NeedsGpsLock : CompassCalibrationStatus()

    object CalibratingYaw : CompassCalibrationStatus()

    /**
     * Only the pitch phase carries resources, and they default to the pitch image and the pitch
     * instruction text.
     */
    data class CalibratingPitch(
        @DrawableRes val drawableId: Int = R.drawable.compass_calibration_pitch,
        @StringRes val instructionText: Int = R.string.compass_pitch
    ) : CompassCalibrationStatus()

    object CalibratingRoll : CompassCalibrationStatus()

    object Calibrated : CompassCalibrationStatus()

    object Failed : CompassCalibrationStatus()
}
