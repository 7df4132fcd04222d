/*
 * Sealed pill-bar entry type; each variant exposes an id plus equality and hashCode.
 */
package com.selbenex.pilotshell.model.pillbar

sealed interface Pill {
    val id: Any

    override fun equals(other: Any?): Boolean

    override fun hashCode(): Int
}
