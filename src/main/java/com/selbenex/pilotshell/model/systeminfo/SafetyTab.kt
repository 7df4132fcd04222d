/*
 * Two tab kinds, Flight and Frat, each carrying a position index and whether it is selected.
 */
package com.selbenex.pilotshell.model.systeminfo

sealed interface SafetyTab {

    val index: Int

    val isSelected: Boolean

    data class Flight(
        override val index: Int,
        override val isSelected: Boolean
    ) : SafetyTab

    data class Frat(
        override val index: Int,
        override val isSelected: Boolean,
    ) : SafetyTab
}
