/*
 * Identifies a remote operator by id; the name may be null.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone

data class RemoteOperator(val id: String, val name: String?)
