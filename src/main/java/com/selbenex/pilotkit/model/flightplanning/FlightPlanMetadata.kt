package com.selbenex.pilotkit.model.flightplanning

import java.util.Date

/**
 * Flight Plan metadata interface
 *
 * Metadata fields that are generic across all flight plan types.
 */
interface FlightPlanMetadata {

    /**
     * Every member is nullable, so implementations need not supply any field.
     */
    val id: String?
    val revId: String?
    val name: String?
    val syncPending: Boolean?
    val createdAt: Date?
    val createdBy: String?
    val userSaved: Boolean?
    val uploaded: Boolean?
}
