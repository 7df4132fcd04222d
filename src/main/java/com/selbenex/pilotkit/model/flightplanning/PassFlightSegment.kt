/*
 * A FlightSegment between two planar points, tagged as SegmentType.Pass.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.model.math.Point2d

class PassFlightSegment(start: Point2d, end: Point2d) : FlightSegment(start, end, SegmentType.Pass)
