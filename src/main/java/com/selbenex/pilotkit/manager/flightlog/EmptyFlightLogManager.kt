package com.selbenex.pilotkit.manager.flightlog

import com.selbenex.pilotkit.model.FlightLog
import io.reactivex.rxjava3.core.Observable

/**
 * Flight log manager that never publishes a log
 */
class EmptyFlightLogManager : FlightLogManager<FlightLog> {

    /**
     * Never emits and never completes, so subscribers simply receive no logs.
     */
    override val logPublished: Observable<FlightLog>  =  Observable.never()

    override fun destroy() {
        // nop
    }
}
