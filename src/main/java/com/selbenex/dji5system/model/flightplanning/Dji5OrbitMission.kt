/*
 * Orbit mission type that combines this platform's mission contract with OrbitMission.
 */
package com.selbenex.dji5system.model.flightplanning

import com.selbenex.pilotkit.model.flightplanning.missions.OrbitMission

interface Dji5OrbitMission : Dji5Mission, OrbitMission
