package com.selbenex.pilotkit.model

import com.selbenex.pilotkit.model.flightplanning.FlightPlanDrone

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import kotlin.Triple

/**
 * getStock* emit one list through Single, while getAvailable* return Observable and may deliver
 * several lists over time. matchHardware yields drone, sensor and sensor format in that Triple
 * order.
 */
interface StockHardwareService {
    /**
     * Used for retrieving a list of the supported drones
     * @return a list of drones
     */
    fun getStockDrones(): Single<List<StockDrone>>

    /**
     * Used for retrieving a list of the supported sensors
     * @return a list of sensors
     */
    fun getStockSensors(): Single<List<StockSensor>>

    /**
     * Used for retrieving a list of the currently supported sensor configurations.
     * @return a list of sensor configurations
     */
    val availableSensorConfigurations: Observable<List<StockSensor>>

    /**
     * Used for retrieving a list of the currently supported drone configurations.
     * @return a list of drone configurations
     */
    val availableDroneConfigurations: Observable<List<StockDrone>>

    /**
     * Used for retrieving a matching drone, sensor and sensor format from a {@link com.selbenex.pilotkit.model.flightplanning.FlightPlanDrone}
     */
    fun matchHardware(drone: FlightPlanDrone): Single<Triple<StockDrone?, StockSensor?, StockSensorFormat?>>
}
