package com.selbenex.pilotkit.service.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.utility.UndoManager
import com.selbenex.pilotkit.model.StockDrone
import com.selbenex.pilotkit.model.StockSensor
import com.selbenex.pilotkit.model.StockSensorFormat
import com.selbenex.pilotkit.model.flightplanning.FlightPlan
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanEditContext
import com.selbenex.pilotkit.model.storage.SavedFlightPlan
import com.selbenex.pilotkit.model.storage.SavedFlightPlanMetadata

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * setContext can be called without an undo manager, which then defaults to null.
 */
interface FlightPlanService {
    /**
     * @param plan the flight plan that was changed
     * @param undoManager the undo manager for the plan
     */
    fun setContext(plan: FlightPlan?, undoManager: UndoManager? = null): FlightPlanEditContext?

    /**
     * The read-only context and the edit context are separate Optional streams, and either may be
     * empty.
     */
    val context: Observable<Optional<FlightPlanContext>>

    val editContext: Observable<Optional<FlightPlanEditContext>>

    fun createFlightPlan(): FlightPlan

    fun clearFlightPlan()

    /**
     * @param drone the stock drone to select by default
     * @param sensor the stock sensor to select by default
     * @param format the default sensor format
     */
    fun setConfiguration(drone: StockDrone, sensor: StockSensor, format: StockSensorFormat)

    /**
     * Saving takes a full SavedFlightPlan, while archiving needs only its metadata.
     */
    fun saveFlightPlan(plan: SavedFlightPlan): Completable

    fun archiveFlightPlan(metadata: SavedFlightPlanMetadata): Completable

    /**
     * Listing returns only metadata; getFlightPlan loads the full plan for one entry.
     */
    val flightPlans: Single<List<SavedFlightPlanMetadata>>

    fun getFlightPlan(metadata: SavedFlightPlanMetadata): Single<FlightPlan>
}
