/*
 * Turns a server maintenance record into a domain model and turns its schedule into a displayable
 * text resource. fromJson returns null when any required field is missing, when the due date fails
 * to parse, or when the schedule type string matches no enum constant. The optional period fields
 * and the first procedure name pass through unchanged. dueDateStr is computed once, at
 * construction. getCycle picks a string resource by schedule type and falls back to the unknown
 * text when the schedule period value is absent.
 */
package com.selbenex.pilotkit.model.maintenance

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.ui.resource.FormattedResource
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Data class to describe an overdue maintenance
 */
data class Maintenance(
    val id: String,
    val scheduledMaintenanceName: String,
    val maintenanceType: String,
    val name: String,
    val dueDate: OffsetDateTime,
    val assignedUser: String,
    val serialNumber: String,
    private val scheduleType: ScheduledMaintenanceType,
    private val schedulePeriodValue: String?,
    private val periodValue: String?,
    private val periodUnit: String?,
    val procedure: String?
) {

    /**
     * Keeps only the local date part, without time or offset, so 2021-03-05T10:00+02:00 becomes
     * "2021-03-05"; any formatting exception gives null.
     */
    val dueDateStr: String? = try {
        DateTimeFormatter.ISO_LOCAL_DATE.format(dueDate.toLocalDateTime()) } catch (e: Exception) { null }

    companion object {
        fun fromJson(item: ServerScheduledMaintenance): Maintenance? {
            val id = item.id ?: return null
            val scheduledMaintenanceName = item.scheduledMaintenanceName ?: return null
            val maintenanceType = item.maintenanceType ?: return null
            val name = item.name   ?: return null
            // A date that fails to parse is logged in parseDateTime and drops the item, the same
            // as a missing date.
            val dueDate = item.dueDate?.let(::parseDateTime) ?: return null
            val assignedUser = item.scheduledMaintenanceAssignedUser ?: return null
            val serialNumber = item.hardwareSerialNumber ?: return null
            // A missing type drops the item, and so does a name that matches no constant.
            val scheduleType = item.scheduledMaintenanceType?.let { type ->
                ScheduledMaintenanceType.values().firstOrNull { it.name == type }
            } ?: return null
            val schedulePeriodValue = item.scheduledMaintenancePeriodValue
            val periodValue = item.periodValue
            val periodUnit = item.periodUnit

            // Only the first procedure name is kept; an absent or empty list gives null.
            val procedure = item.scheduledMaintenanceProcedureNames?.firstOrNull()
            return Maintenance(
                id, scheduledMaintenanceName, maintenanceType,
                name, dueDate, assignedUser, serialNumber, scheduleType,
                schedulePeriodValue, periodValue, periodUnit, procedure
            )
        }

        /**
         * Expects ISO offset date-time text such as "2021-03-05T10:00:00Z"; text without an offset
         * throws and is caught below.
         */
        private fun parseDateTime(value: String): OffsetDateTime? {
            return try {
                OffsetDateTime.parse(value)
            } catch (e: Exception) {
                DsLog.e("Can't parse date $value", e)
                null
            }
        }
    }

    fun getCycle(): Resource {
        // Without a schedule period value, every type (Calendar included) shows the unknown text.
        val hardwareCycle = this.schedulePeriodValue ?: return LocalizedResource(R.string.common_unknown)
        return when (scheduleType) {
            ScheduledMaintenanceType.BatteryCycles -> {
                FormattedResource(R.string.maintenance_battery_cycles, hardwareCycle)
            }
            ScheduledMaintenanceType.FlightCount -> {
                FormattedResource(R.string.maintenance_flight_count, hardwareCycle)
            }
            ScheduledMaintenanceType.FlightHours -> {
                FormattedResource(R.string.maintenance_flight_hours, hardwareCycle)
            }
            ScheduledMaintenanceType.Calendar -> {
                // Each missing period value or unit is replaced by the schedule period value: with
                // periodValue "6", periodUnit null and schedulePeriodValue "180", the arguments
                // are "6" and "180".
                FormattedResource(R.string.maintenance_calendar,
                    this.periodValue ?: hardwareCycle,
                    this.periodUnit ?: hardwareCycle)
            }
            else -> LocalizedResource(R.string.common_unknown)
        }
    }

}
