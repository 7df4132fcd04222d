/*
 * Data-class implementation of the drone metadata interface, giving value equality and copy; every
 * field except id is nullable, so absent values are allowed.
 */
package com.selbenex.pilotcore.model.hub.ops

import com.selbenex.pilotkit.model.hub.ops.OpsHubDroneMetadata

data class SerializableOpsHubDroneMetadata(
    override val id: String,
    override val manufacturer: String?,
    override val serial: String?,
    override val model: String?,
    override val imagePath: String?,
    override val hubMissionId: String?,
    override val pilotName: String?,
    override val pilotId: String?,
    override val lastConnected: Long?,
    override val organizationId: String?,
    override val connected: Boolean?,
    override val callSign: String?,
    override val name: String?,
) : OpsHubDroneMetadata
