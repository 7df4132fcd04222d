package com.selbenex.pilotkit.manager.flightlog

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.FlightLog
import io.reactivex.rxjava3.core.Observable

/**
 * Handles the flight log for a drone.
 *
 * Finished logs are published on [logPublished].
 */
interface FlightLogManager<T : FlightLog> : Destroyable {

    /**
     * Emits only finished logs; an implementation may emit none, as the empty manager does.
     */
    val logPublished: Observable<out T>

}
