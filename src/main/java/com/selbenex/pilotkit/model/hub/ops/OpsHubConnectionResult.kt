/*
 * Carries a connection response: a success flag, optional error text and an optional token.
 */
package com.selbenex.pilotkit.model.hub.ops

import com.selbenex.pilotkit.model.hub.ops.response.OpsHubResponse

data class OpsHubConnectionResult(
    override val error: String?,
    override val success: Boolean,
    val token: String?
) : OpsHubResponse
