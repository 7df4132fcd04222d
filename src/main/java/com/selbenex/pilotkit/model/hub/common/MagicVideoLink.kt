/*
 * Record of a video link with nullable fields; equals and hashCode look at id alone.
 */
package com.selbenex.pilotkit.model.hub.common

data class MagicVideoLink(
    val id: String?,
    val name: String?,
    val startDate: Long?,
    val endDate: Long?
) {
    override fun toString(): String {
        return "MagicVideoLink(id=$id, name=$name, startDate=$startDate, endDate=$endDate)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MagicVideoLink) return false

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        // A null id hashes to 0, which matches equals, where two null ids are equal.
        return id?.hashCode() ?: 0
    }
}
