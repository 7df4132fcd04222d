/*
 * Pairs a pilot with an ops hub symbol as one immutable value.
 */
package com.selbenex.pilotshell.model.marker

import com.selbenex.pilotkit.model.hub.ops.OpsHubSymbol
import com.selbenex.pilotkit.model.storage.Pilot

data class ViewSymbol(val pilot: Pilot, val symbol: OpsHubSymbol)
