package com.selbenex.pilotkit.model.sensor.taptocenter

import com.selbenex.pilotkit.model.math.Attitude2d
import com.selbenex.pilotkit.model.math.Point2d
import com.selbenex.pilotkit.model.math.relativeTo

/**
 * Given the parameters, the function returns the relative attitude to the given point in the
 * image with the provided field of view and an assumed camera attitude.
 *
 * @param imagePoint - the point within the image.
 * @param fieldOfView - the field of view of the video feed.
 * @param attitude - an assumed attitude of the assumed center of the image.
 * @return the relative attitude to the corresponding point to the image point in the real world.
 */
fun relativeAttitudeToImagePoint(
    fieldOfView: FieldOfView,
    imagePoint: Point2d,
    attitude: Attitude2d
): Attitude2d = worldSpaceToAttitude2d(
    transformCameraSpaceToWorldSpace(
        transformImagePlaneToCameraSpace(imagePoint, fieldOfView),
        attitude
    )
).relativeTo(attitude)
