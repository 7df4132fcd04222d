/*
 * Server payload pairing a serial number with its overdue maintenance items; both are nullable.
 */
package com.selbenex.pilotkit.model.maintenance

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ServerMaintenance(
    val serialNumber: String?,
    val overdueMaintenances: List<ServerScheduledMaintenance>?
)
