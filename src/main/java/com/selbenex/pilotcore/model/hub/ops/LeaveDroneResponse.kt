/*
 * Leave result: a success flag and optional error text.
 */
package com.selbenex.pilotcore.model.hub.ops

data class LeaveDroneResponse(val error: String?, val success: Boolean)
