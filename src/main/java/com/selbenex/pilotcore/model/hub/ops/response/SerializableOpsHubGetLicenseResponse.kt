/*
 * Data class carrying a nullable video-license flag for the hub license response interface.
 */
package com.selbenex.pilotcore.model.hub.ops.response

import com.selbenex.pilotkit.model.hub.ops.response.OpsHubGetVideoLicenseResponse

data class SerializableOpsHubGetLicenseResponse(
    override val hasVideoLicense: Boolean?
) : OpsHubGetVideoLicenseResponse
