/*
 * Holds one drone's catalogue data as a data class, so its generated equality, hashing and copy
 * cover all seventeen constructor properties.
 */
package com.selbenex.pilotkit.model

/**
 * Only id is non-null; every other property may be null, so each reader must handle a missing
 * value.
 */
data class StockDrone(
    /**
     * Drone manufacturer
     */
    val manufacturer: String?,

    /**
     * Drone model string
     */
    val model: String?,


    /**
     * Drone weight
     */
    val weight: Float?,
    val detachableSensor: Boolean?,
    val ascentVelocity: Float?,
    val descentVelocity: Float?,
    val flightTime: Float?,
    val maximumAltitude: Float?,
    val maximumAngularVelocity: Float?,
    val maximumWaypointCount: Int?,
    val minimumAngularVelocity: Float?,
    val maximumVelocity: Float?,
    val minimumVelocity: Float?,
    val photoTime: Float?,
    val maxWind: Float?,
    val id: String,
    val supportsFlightPlanning: Boolean?
)
