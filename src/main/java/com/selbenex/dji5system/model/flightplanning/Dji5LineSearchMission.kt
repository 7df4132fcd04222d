package com.selbenex.dji5system.model.flightplanning

import com.selbenex.pilotkit.model.flightplanning.missions.LineSearchMission

/**
 * A mission dedicated for building zigzag flight. It is useful for scanning certain area such as
 * fields, coastline, desert, and city.
 */
interface Dji5LineSearchMission: Dji5Mission, LineSearchMission
