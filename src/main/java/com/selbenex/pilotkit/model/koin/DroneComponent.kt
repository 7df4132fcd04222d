/*
 * Pilot component whose scope holder lets the get helpers try the drone scope first.
 */
package com.selbenex.pilotkit.model.koin

interface DroneComponent : PilotComponent {
    val scopeHolder: DroneScopeHolder
}
