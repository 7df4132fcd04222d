/*
 * Holds two mutable Double totals, both starting at zero.
 */
package com.selbenex.pilotkit.model.flightplanning

class FlightTimes {
    var totalTime = 0.0;

    var startEndPointTime = 0.0;
}
