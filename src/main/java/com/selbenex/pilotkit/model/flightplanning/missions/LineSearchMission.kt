/*
 * Marker subtype of Mission that declares no members of its own.
 */
package com.selbenex.pilotkit.model.flightplanning.missions

interface LineSearchMission : Mission
