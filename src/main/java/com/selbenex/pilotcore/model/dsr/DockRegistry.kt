/*
 * Pairs a dock identifier with its token as a plain value.
 */
package com.selbenex.pilotcore.model.dsr

data class DockRegistry(
    val dockId: String,
    val token: String
)
