/*
 * Holds an organization's id, name, video-license flag and map-panel flag as a plain data class.
 */
package com.selbenex.pilotcore.model.hub.ops

import com.selbenex.pilotkit.model.hub.ops.OpsHubOrganizationMetadata

data class SerializableOpsHubOrganizationMetadata(
    override val id: String,
    override val name: String,
    override val hasVideoLicense: Boolean,
    override val mobileCtaOnMapLayerManagementPanel: Boolean
) : OpsHubOrganizationMetadata
