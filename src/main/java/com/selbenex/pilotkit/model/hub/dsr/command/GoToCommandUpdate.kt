/*
 * Carries a text update plus a flag saying whether it reports an error.
 */
package com.selbenex.pilotkit.model.hub.dsr.command

data class GoToCommandUpdate(
    val error: Boolean,
    val update: String
)
