/*
 * Holds the required organization id, name and video-license flag, plus one field typed Any.
 */
package com.selbenex.pilotkit.model.hub.ops

interface OpsHubOrganizationMetadata {
    val id: String
    val name: String
    val mobileCtaOnMapLayerManagementPanel: Any
    val hasVideoLicense: Boolean
}
