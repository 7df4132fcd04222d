package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.model.math.Point2d

/**
 * A straight leg of a survey path, either a pass over the area or a turn between two passes.
 */
open class FlightSegment(start: Point2d, end: Point2d, val type: SegmentType) : LineSegment(start, end)
