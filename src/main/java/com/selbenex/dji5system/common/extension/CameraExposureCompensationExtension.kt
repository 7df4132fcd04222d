/*
 * Converts exposure compensation between the SDK enum and the app's ExposureCompensation model, in
 * both directions. Reading from the camera uses a fixed one-to-one table. Writing first snaps the
 * requested value to an entry of a caller-supplied range, guided by the previous value, and then
 * matches that float exactly against a mirror of the same table. Because the two tables mirror
 * each other, FIXED and every SDK step constant survive a round trip, and UNKNOWN is the only
 * constant without a model value.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.common.extension.findClosestFloat
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation

import dji.sdk.keyvalue.value.camera.CameraExposureCompensation

/**
 * Returns null only for UNKNOWN. The when lists every constant and has no else, so a constant
 * added to the SDK enum would stop this from compiling rather than fall through silently.
 */
fun CameraExposureCompensation.toExposureCompensation(): ExposureCompensation? =
    when (this) {
        CameraExposureCompensation.FIXED -> ExposureCompensation.Fixed
        CameraExposureCompensation.NEG_5P0EV -> ExposureCompensation.Step(-5f)
        CameraExposureCompensation.NEG_4P7EV -> ExposureCompensation.Step(-4.7f)
        CameraExposureCompensation.NEG_4P3EV -> ExposureCompensation.Step(-4.3f)
        CameraExposureCompensation.NEG_4P0EV -> ExposureCompensation.Step(-4f)
        CameraExposureCompensation.NEG_3P7EV -> ExposureCompensation.Step(-3.7f)
        CameraExposureCompensation.NEG_3P3EV -> ExposureCompensation.Step(-3.3f)
        CameraExposureCompensation.NEG_3P0EV -> ExposureCompensation.Step(-3f)
        CameraExposureCompensation.NEG_2P7EV -> ExposureCompensation.Step(-2.7f)
        CameraExposureCompensation.NEG_2P3EV -> ExposureCompensation.Step(-2.3f)
        CameraExposureCompensation.NEG_2P0EV -> ExposureCompensation.Step(-2f)
        CameraExposureCompensation.NEG_1P7EV -> ExposureCompensation.Step(-1.7f)
        CameraExposureCompensation.NEG_1P3EV -> ExposureCompensation.Step(-1.3f)
        CameraExposureCompensation.NEG_1P0EV -> ExposureCompensation.Step(-1f)
        CameraExposureCompensation.NEG_0P7EV -> ExposureCompensation.Step(-0.7f)
        CameraExposureCompensation.NEG_0P3EV -> ExposureCompensation.Step(-0.3f)
        // NEG_0EV is the zero step here, and the reverse mapping sends 0f back to this same
        // constant.
        CameraExposureCompensation.NEG_0EV -> ExposureCompensation.Step(0f)
        CameraExposureCompensation.POS_0P3EV -> ExposureCompensation.Step(0.3f)
        CameraExposureCompensation.POS_0P7EV -> ExposureCompensation.Step(0.7f)
        CameraExposureCompensation.POS_1P0EV -> ExposureCompensation.Step(1f)
        CameraExposureCompensation.POS_1P3EV -> ExposureCompensation.Step(1.3f)
        CameraExposureCompensation.POS_1P7EV -> ExposureCompensation.Step(1.7f)
        CameraExposureCompensation.POS_2P0EV -> ExposureCompensation.Step(2f)
        CameraExposureCompensation.POS_2P3EV -> ExposureCompensation.Step(2.3f)
        CameraExposureCompensation.POS_2P7EV -> ExposureCompensation.Step(2.7f)
        CameraExposureCompensation.POS_3P0EV -> ExposureCompensation.Step(3f)
        CameraExposureCompensation.POS_3P3EV -> ExposureCompensation.Step(3.3f)
        CameraExposureCompensation.POS_3P7EV -> ExposureCompensation.Step(3.7f)
        CameraExposureCompensation.POS_4P0EV -> ExposureCompensation.Step(4f)
        CameraExposureCompensation.POS_4P3EV -> ExposureCompensation.Step(4.3f)
        CameraExposureCompensation.POS_4P7EV -> ExposureCompensation.Step(4.7f)
        CameraExposureCompensation.POS_5P0EV -> ExposureCompensation.Step(5f)
        CameraExposureCompensation.UNKNOWN -> null
    }

/**
 * Never returns null, because unmatched steps become UNKNOWN. previous and range are passed
 * straight to findClosestFloat and are ignored for FIXED.
 */
fun ExposureCompensation.toCameraExposureCompensation(
    previous: Float?,
    range: FloatArray
): CameraExposureCompensation =
    when (this) {
        // FIXED maps straight across without consulting range.
        ExposureCompensation.Fixed -> CameraExposureCompensation.FIXED
        is ExposureCompensation.Step -> range.findClosestFloat(previous, this.value).let {
            // Matching uses exact float equality, so range must hold the same float literals as
            // these branches. For example, a requested Step(0.3f) becomes POS_0P3EV only if
            // findClosestFloat yields exactly 0.3f, while a range entry such as 0.33f would match
            // nothing and fall to UNKNOWN.
            when (it) {
                -5f -> CameraExposureCompensation.NEG_5P0EV
                -4.7f -> CameraExposureCompensation.NEG_4P7EV
                -4.3f -> CameraExposureCompensation.NEG_4P3EV
                -4f -> CameraExposureCompensation.NEG_4P0EV
                -3.7f -> CameraExposureCompensation.NEG_3P7EV
                -3.3f -> CameraExposureCompensation.NEG_3P3EV
                -3f -> CameraExposureCompensation.NEG_3P0EV
                -2.7f -> CameraExposureCompensation.NEG_2P7EV
                -2.3f -> CameraExposureCompensation.NEG_2P3EV
                -2f -> CameraExposureCompensation.NEG_2P0EV
                -1.7f -> CameraExposureCompensation.NEG_1P7EV
                -1.3f -> CameraExposureCompensation.NEG_1P3EV
                -1f -> CameraExposureCompensation.NEG_1P0EV
                -0.7f -> CameraExposureCompensation.NEG_0P7EV
                -0.3f -> CameraExposureCompensation.NEG_0P3EV
                0f -> CameraExposureCompensation.NEG_0EV
                0.3f -> CameraExposureCompensation.POS_0P3EV
                0.7f -> CameraExposureCompensation.POS_0P7EV
                1f -> CameraExposureCompensation.POS_1P0EV
                1.3f -> CameraExposureCompensation.POS_1P3EV
                1.7f -> CameraExposureCompensation.POS_1P7EV
                2f -> CameraExposureCompensation.POS_2P0EV
                2.3f -> CameraExposureCompensation.POS_2P3EV
                2.7f -> CameraExposureCompensation.POS_2P7EV
                3f -> CameraExposureCompensation.POS_3P0EV
                3.3f -> CameraExposureCompensation.POS_3P3EV
                3.7f -> CameraExposureCompensation.POS_3P7EV
                4f -> CameraExposureCompensation.POS_4P0EV
                4.3f -> CameraExposureCompensation.POS_4P3EV
                4.7f -> CameraExposureCompensation.POS_4P7EV
                5f -> CameraExposureCompensation.POS_5P0EV
                else -> CameraExposureCompensation.UNKNOWN
            }
        }
    }
