/*
 * Marks the mission executor for this platform without adding members.
 */
package com.selbenex.dji5system.model.flightplanning

import com.selbenex.pilotkit.model.flightplanning.missions.MissionExecutor

interface Dji5MissionExecutor : MissionExecutor
