package com.sytenix.portal

import kotlinx.serialization.Serializable

/**
 * The portal user privilege encapsulates the definition of a specific privilege.
 *
 * @param realm the portal component that a privilege is granted on, typically portal or federated server
 * @param role Enum defining broader patterns of allowed operations typically associated with administrative roles
 * @param type Enum defining specific operations allowed for a given portal component. E.g portal:user:shareToGroup
 * @param subtype enum defining allowed operations on a subset of component resources type, e.g. Item. Default value is [PortalPrivilegeSubtype.None]
 */
@Serializable(with = PortalPrivilegeSerializer::class)
public class PortalPrivilege(
    public val realm: PortalPrivilegeRealm,
    public val role: PortalPrivilegeRole,
    public val type: PortalPrivilegeType,
    public val subtype: PortalPrivilegeSubtype = PortalPrivilegeSubtype.None
) {

    /**
     * Returns the string representation of the privilege. The [subtype] is only included
     * if it is other than None.
     */
    override fun toString(): String {
        // A subtype of None gives three colon-separated encodings, realm:role:type. Any other
        // subtype adds its encoding as a fourth part, so privileges without a subtype never end in
        // a trailing segment.
        return if (subtype != PortalPrivilegeSubtype.None) {
            "${realm.encoding}:${role.encoding}:${type.encoding}:${subtype.encoding}"
        } else {
            "${realm.encoding}:${role.encoding}:${type.encoding}"
        }
    }
}
