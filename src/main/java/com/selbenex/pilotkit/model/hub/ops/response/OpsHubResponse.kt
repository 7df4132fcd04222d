/*
 * Base hub response with a success flag and an optional error message.
 */
package com.selbenex.pilotkit.model.hub.ops.response

interface OpsHubResponse {
    val success: Boolean
    val error: String?
}
