package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.model.math.Point2d

/**
 * Represents a turn flight segment from a start point to an end point.
 */
class TurnFlightSegment(start: Point2d, end: Point2d) : FlightSegment(start, end, SegmentType.Turn)
