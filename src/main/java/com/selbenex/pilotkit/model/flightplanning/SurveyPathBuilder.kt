package com.selbenex.pilotkit.model.flightplanning

import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.tan

/**
 * Provides methods for building a survey path.
 */
class SurveyPathBuilder {

	/**
	 * Builds a flight path as a [SurveyPathResult] with the provided [config]. It considers several angles & calculates the elapsed time of each.
	 * If [SurveyPathConfiguration.allowAngleChange] is false or [SurveyPathConfiguration.hasUserAngle] is set then only a single angle is used.
	 * If [SurveyPathConfiguration.hasPerpendicular] is set then 2 paths are built -  one at the specified angle & one at that angle + 90 degrees.
	 */
	fun buildPath(config: SurveyPathConfiguration): SurveyPathResult {
		val pathWidth = config.pathWidth
		val captureDistance = config.captureDistance
		val builder = BoundaryBuilder(config.polygon, config.startLocation, config.endLocation)
		val pathResult = SurveyPathResult()
		// Starts at the maximum so the first finite time is always kept.
		var elapsedPathTime = Float.MAX_VALUE
		var flightPegs = emptyList<FlightSegment>()
		var hover = 0F
		var angle = config.angle
		val flightPath = FlightPath(builder.points)

		flightPath.segmentSpeed = config.speed.toDouble()

		/**
		 * If the user has not set an angle and `allowAngleChange` is true, check all the paths at 2 degree increments up to 360 and keep the fastest.
		 * Otherwise only one path is built, using `config.userAngle` if `config.hasUserAngle` is set, else `config.angle`.
		 */
		if (!config.hasUserAngle && config.allowAngleChange) {
			// 181 candidates in the builder's own angle convention; 0 and 360 give the same
			// direction, so one is built twice.
			for (j in 0..360 step 2) {
				val path = flightPath.buildFlightPath(pathWidth, j.toFloat(), captureDistance)
				val elapsed = flightPath.getFlightTime(path, builder.startPoint, builder.endPoint)

				// Strict comparison keeps the lower angle on ties.
				if (elapsed.totalTime < elapsedPathTime) {
					elapsedPathTime = elapsed.totalTime.toFloat()
					hover = elapsed.startEndPointTime.toFloat()
					flightPegs = path
					// Converted back to a compass heading, since j was never passed through
					// getCalculatedAngle.
					angle = getCompassHeading(j)
				}
			}
		} else {
			if (config.hasUserAngle) {
				angle = config.userAngle
			}

			val path = flightPath.buildFlightPath(pathWidth, getCalculatedAngle(angle), captureDistance)
			val elapsed = flightPath.getFlightTime(path, builder.startPoint, builder.endPoint)

			// elapsedPathTime is still MAX_VALUE, so any finite time keeps this single path.
			if (elapsed.totalTime < elapsedPathTime) {
				elapsedPathTime = elapsed.totalTime.toFloat()
				hover = elapsed.startEndPointTime.toFloat()
				flightPegs = path
			}
		}

		/**
		 * If `config.hasPerpendicular` -> append a second path built at 90 degrees to the first one
		 * and compute the time of the combined path.
		 */
		if (config.hasPerpendicular) {
			// change the angle by 90 degrees
			var res = angle + 90
			// Wraps the heading, e.g. 300 + 90 = 390 becomes 30.
			if (res > 359) res -= 360
			val path = flightPath.buildFlightPath(pathWidth, getCalculatedAngle(res), captureDistance)
			flightPegs += path
			// Time is recomputed over both paths together and replaces the first path's time.
			val elapsed = flightPath.getFlightTime(flightPegs, builder.startPoint, builder.endPoint)
			elapsedPathTime = elapsed.totalTime.toFloat()
			hover = elapsed.startEndPointTime.toFloat()
		}

		/**
		 * The result only carries an angle when it differs from `config.angle`.
		 */
		if (config.angle != angle) {
			// Left unset when the angle matches the configured one.
			pathResult.angle = angle
		}

		// Start and end point time is excluded, e.g. 600 total with 40 hover reports 560.
		pathResult.time = elapsedPathTime - hover
		var distance = 0F

		var lastSegmentIndex = 0

		/**
		 * Add the start of each segment to the path and sum up the distance.
		 * If photos are taken, compute the lat-long coordinates (aka `capturePoint`) every `captureDistance` along each pass segment.
		 */
		flightPegs.forEachIndexed { index, segment ->
			lastSegmentIndex = index + 1
			val seg = builder.invertProjection(segment.start)
			val segEnd = builder.invertProjection(segment.end)

			distance += seg.distanceTo(segEnd)

			pathResult.flightPath.add(seg)

			/**
			 * If this current segment is a pass then add its capture points.
			 */
			if (segment is PassFlightSegment) {
				val length = segment.length
				// Whole captures only, e.g. length 95 with captureDistance 10 gives 9 points at 10
				// to 90; none sits at the segment start.
				val numberSteps = if (config.takePhotos) (length / captureDistance).toInt() else 0
				val stops: MutableList<Location> = ArrayList()
				for (i in 1..numberSteps) {
					val capture = segment.getPointOnLine((i * captureDistance).toDouble())
					val point = builder.invertProjection(capture)
					stops += point
					pathResult.capturePoints.add(point)
				}
				// Each pass adds two entries, its captures and then an empty list.
				pathResult.segmentCapturePoints.add(stops)
				pathResult.segmentCapturePoints.add(ArrayList())
			}

			/**
			 * Include the segment end when the next segment has the same type
			 */
			if (lastSegmentIndex < flightPegs.size && segment.type == flightPegs[lastSegmentIndex].type) {
				// Normally only segment starts are added; between two same-type segments this end
				// is added as well.
				pathResult.flightPath.add(segEnd)
			}
		}
		if (flightPegs.isNotEmpty()) {
			// The loop adds only starts, so the last segment's end closes the path.
			pathResult.flightPath.add(builder.invertProjection(flightPegs.last().end))
		}

		// Half the segment count rounded up, e.g. 5 segments give 3 lanes.
		pathResult.flightLanes = ((flightPegs.size + 1) / 2)
		pathResult.polygon = builder.polygon
		pathResult.distance = distance
		return pathResult
	}

	/**
	 * Calculate a full (two way) linear coverage
	 *
	 * @param altitude  Altitude of the drone using this sensor
	 * @param horizontalFOV  The horizontal field of view of the sensor in degrees
	 */
	fun calculateHorizontalCoverage(altitude: Float, horizontalFOV: Float): Float {
		// Ground width is 2·altitude·tan(FOV/2), e.g. altitude 100 with a 90 degree FOV covers
		// 200.
		return (2 * altitude * tan(toRadians(horizontalFOV / 2))).toFloat()
	}

	/**
	 * Calculate a full (two way) linear coverage
	 *
	 * @param altitude  Altitude of the drone using this sensor
	 * @param verticalFOV  The vertical field of view of the sensor in degrees
	 */
	fun calculateVerticalCoverage(altitude: Float, verticalFOV: Float): Float {
		return (2 * altitude * tan(toRadians(verticalFOV / 2))).toFloat()
	}

	/**
	 * Calculate the full horizontal FOV (edge to edge) for a sensor
	 *
	 * @param sensorWidth The width of the sensor in the same units as the focal length
	 * @param focalLength The focal length of the lens in the same units as the sensor size
	 */
	fun horizontalFOVInDegrees(sensorWidth: Float, focalLength: Float): Float {
		// e.g. sensor 36 with focal length 18 gives 2·atan(1), which is 90 degrees.
		return toDegrees(2 * atan(sensorWidth / (2 * focalLength))).toFloat()
	}

	/**
	 * Calculate the full vertical FOV (edge to edge) for a sensor
	 *
	 * @param sensorHeight The height of the sensor in the same units as the focal length
	 * @param focalLength The focal length of the lens in the same units as the sensor size
	 */
	fun verticalFOVInDegrees(sensorHeight: Float, focalLength: Float): Float {
		return toDegrees(2 * atan(sensorHeight / (2 * focalLength))).toFloat()
	}

	/**
	 * Calculate the angle used in the FlightPath builders from a compass angle.
	 * @return the angle for the flight path calculation.
	 */
	private fun getCalculatedAngle(userAngle: Float): Float {
		// Compass heading to builder angle as 450 − heading, wrapped: 0 gives 90, 90 gives 0, 180
		// gives 270.
		val angle = 360 - userAngle + 90
		return if (angle > 359) angle - 360 else angle
	}

	/**
	 * Convert an angle used in the FlightPath builders back into a compass heading.
	 */
	private fun getCompassHeading(calculatedAngle: Int): Float {
		// Inverse of getCalculatedAngle as 90 − angle, wrapped: 0 gives 90, 270 gives 180.
		val angle = -(calculatedAngle - 90)
		return (if (angle < 0) angle + 360 else angle).toFloat()
	}

	private fun toDegrees(value: Float): Double {
		return value * 180 / PI
	}

	private fun toRadians(value: Float): Double {
		return value * PI / 180
	}
}
