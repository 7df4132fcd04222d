/*
 * Pairs a COA with a mutable selection flag for list display.
 */
package com.selbenex.pilotshell.model.mission

import com.selbenex.pilotkit.model.mission.Coa

data class ViewCoa(val coa: Coa, var isSelected: Boolean)
