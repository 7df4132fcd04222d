/*
 * Combines this platform's mission contract with the shared SarMission type.
 */
package com.selbenex.dji5system.model.flightplanning

import com.selbenex.pilotkit.model.flightplanning.missions.SarMission

interface Dji5SarMission : Dji5Mission, SarMission
