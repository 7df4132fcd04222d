/*
 * Holds one site's metadata as an immutable data class that satisfies the DsrSiteMetadata
 * interface, with one mutable, non-serialized geofence property kept apart from the constructor
 * values.
 */
package com.selbenex.pilotcore.model.hub.dsr.client.connection.metadata

import com.sytenix.geometry.Geometry
import com.selbenex.pilotkit.model.hub.dsr.client.metadata.DsrSiteMetadata

/**
 * Equality, hashCode, toString and copy use only these constructor properties, so two instances
 * with identical values compare equal whatever their geofence holds.
 */
data class SerializableDsrSiteMetadata(
    override val id: String,
    override val organizationId: String?,
    override val createDate: Double,
    override val createUserId: String?,
    override val modifiedDate: Double,
    override val modifiedUserId: String?,
    override val active: Boolean?,
    override val name: String?,
    override val description: String?,
    override val defaultGimbalAngle: Int?,
    override val picApprovalRequired: Boolean?,
    override val maxFlightAltitudeEnabled: Boolean?,
    override val maxFlightAltitude: Float?,
    override val minFlightAltitudeEnabled: Boolean?,
    override val minFlightAltitude: Float?,
    override val maxFlightRadiusEnabled: Boolean?,
    override val maxFlightRadius: Float?,
    override val goHomeAltitude: Float?,
    override val lowBatteryWarningThreshold: Float?,
    override val seriousLowBatteryWarningThreshold: Float?,
    override val defaultFlightAltitude: Float?,
    override val maxConnectionLatency: Float?,
    override val latitude: Double?,
    override val longitude: Double?,
    override val buildingHeight: Float?,
    override val siteBaseMSL: Float?,
    override val smartRth: Boolean?,
    override val recordOnTakeoff: Boolean?,
    override val geometry: String?,
    ): DsrSiteMetadata {
    /**
     * Marks the backing field as a JVM transient field, so Java serialization skips it; declared
     * in the body, it is left out of equality, and copy() starts it at null.
     */
    @Transient
    override var geofence: Geometry? = null
        private set
}
