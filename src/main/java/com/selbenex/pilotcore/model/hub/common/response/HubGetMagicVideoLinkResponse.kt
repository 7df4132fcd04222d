/*
 * Response payload with an optional error, a success flag and an array of links. Equality and
 * hashing are overridden so that the array's contents are compared, not its reference.
 */
package com.selbenex.pilotcore.model.hub.common.response

import com.selbenex.pilotkit.model.hub.common.MagicVideoLink

internal data class HubGetMagicVideoLinkResponse(
    val error: String?,
    val success: Boolean,
    val magicVideoLinks: Array<MagicVideoLink>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HubGetMagicVideoLinkResponse) return false
        if (error != other.error) return false
        if (success != other.success) return false
        // contentEquals compares the elements pairwise, so equal links held in separate arrays
        // still make two responses equal.
        if (!magicVideoLinks.contentEquals(other.magicVideoLinks)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = error?.hashCode() ?: 0
        result = 31 * result + success.hashCode()
        // contentHashCode keeps the hash consistent with the content-based equals.
        result = 31 * result + magicVideoLinks.contentHashCode()
        return result
    }
}
