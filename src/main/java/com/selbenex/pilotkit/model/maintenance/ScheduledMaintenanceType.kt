/*
 * Schedule kinds that Maintenance.fromJson matches by exact constant name.
 */
package com.selbenex.pilotkit.model.maintenance

enum class ScheduledMaintenanceType {
    FlightCount,
    FlightHours,
    BatteryCycles,
    Calendar,
    Unknown,
}
