/*
 * Holds a single dock identifier string as an immutable value.
 */
package com.selbenex.pilotcore.model.dsr

data class HexAccount(val dockId: String)
