package com.selbenex.pilotcore.model.log.spoi

import com.selbenex.pilotkit.common.extension.nearTo
import com.selbenex.pilotkit.model.OffsetLogger
import com.selbenex.pilotkit.model.aircraft.Aircraft
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.log.flight.LogPair
import io.reactivex.rxjava3.core.Scheduler

/**
 * Aircraft log for POI set on the aircraft.
 */
class SpoiLogger (
    private val aircraft: Aircraft,
    scheduler: Scheduler
) : OffsetLogger(scheduler) {

    /**
     * A point is logged only when it is not near the previous logged one. A cleared point is
     * logged as (0.0, 0.0) and resets locations, so re-setting a point near the last one
     * logs it again.
     */
    val pointOfInterestLog = mutableListOf<LogPair<Double, Double>>()

    private val locations = mutableListOf<Location>()

    override fun onStart() {
        subscribe(aircraft.pointOfInterest) { optional ->
            optional.value?.let {
                val lastLocation = locations.lastOrNull()
                if (lastLocation == null || !lastLocation.nearTo(it)) {
                    pointOfInterestLog.add(LogPair(offset(), it.latitude, it.longitude))
                    locations.add(it)
                }
            } ?: run {
                pointOfInterestLog.add(LogPair(offset(), 0.0, 0.0))
                locations.clear()
            }
        }
    }

    override fun onStop() {
        dispose()
    }

}
