/*
 * Holds one scheduled-maintenance record as read from server JSON; every property is nullable, so
 * absent keys or JSON nulls still produce an object.
 */
package com.selbenex.pilotkit.model.maintenance

import com.squareup.moshi.JsonClass

/**
 * Asks Moshi's code generation to produce a JSON adapter for this class.
 */
@JsonClass(generateAdapter = true)
data class ServerScheduledMaintenance(
    val id: String?,

    val scheduledMaintenanceName: String?,

    val maintenanceType: String?,

    val name: String?,

    val dueDate: String?,

    val archived: Boolean?,

    val future: Boolean?,

    val scheduledMaintenanceAssignedUser: String?,

    val hardwareSerialNumber: String?,

    val scheduledMaintenanceProcedureNames: List<String>?,

    val scheduledMaintenanceType: String?,

    val scheduledMaintenancePeriodValue: String?,

    val periodValue: String?,

    val periodUnit: String?
)
