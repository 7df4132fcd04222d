/*
 * Marker subtype of WaypointMission with no members of its own.
 */
package com.selbenex.pilotkit.model.flightplanning.missions

interface OrbitMission : WaypointMission
