package com.selbenex.pilotkit.model.sensor.taptocenter

import com.selbenex.pilotkit.model.math.Degrees

/**
 * The angle for the horizontal and vertical plane fitting into the frame of the video feed.
 *
 * @param horizontal - the field of view in degrees for the horizontal plane fitting into the frame
 * of the video feed.
 * @param vertical  - the field of view in degrees for the vertical plane fitting into the frame of
 * the video feed.
 */
data class FieldOfView(val horizontal: Degrees, val vertical: Degrees)
