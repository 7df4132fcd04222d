package com.sytenix.portal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Encapsulates the set of [PortalGroup]s that a [PortalUser] is organized among.
 */
@Serializable
public data class PortalItemGroups internal constructor(
    @SerialName(value = "admin")
    internal val adminData: List<PortalGroupLoadableData> = emptyList(),
    @SerialName(value = "member")
    internal val userData: List<PortalGroupLoadableData> = emptyList(),
    @SerialName(value = "other")
    internal val otherData: List<PortalGroupLoadableData> = emptyList()
) {

    /**
     * A reference to the associated [Portal] object. This is used internally to initialize the
     * [PortalGroup] instances.
     */
    @Transient
    internal lateinit var portal: Portal

    /**
     * Groups that the user is an admin for.
     */
    public val admins: List<PortalGroup> by lazy {
        // The portal must be assigned before the first read, or the lateinit access throws. The
        // lazy list is built once, so assigning another portal afterwards does not change groups
        // already created.
        adminData.map { it.toPortalGroup(portal) }
    }

    /**
     * Groups that the user is a member of.
     */
    public val users: List<PortalGroup> by lazy {
        // Same rule as admins: set portal before first access.
        userData.map { it.toPortalGroup(portal) }
    }

    /**
     * Groups that the user's organization manages but of which the user is not a member.
     */
    public val others: List<PortalGroup> by lazy {
        // Same rule as admins: set portal before first access.
        otherData.map { it.toPortalGroup(portal) }
    }
}
