/*
 * Video license result; it is not an OpsHubResponse, and its flag is nullable.
 */
package com.selbenex.pilotkit.model.hub.ops.response

interface OpsHubGetVideoLicenseResponse {
    val hasVideoLicense: Boolean?
}
