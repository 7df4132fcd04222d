// Stand-in for the map SDK's portal privileges (realm:role:type[:subtype], as their string form) and portal groups.
package com.sytenix.portal

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

public class PortalPrivilegeRealm(public val encoding: String)
public class PortalPrivilegeRole(public val encoding: String)
public class PortalPrivilegeType(public val encoding: String)

public class PortalPrivilegeSubtype(public val encoding: String) {
    override fun equals(other: Any?): Boolean = other is PortalPrivilegeSubtype && other.encoding == encoding
    override fun hashCode(): Int = encoding.hashCode()

    public companion object {
        public val None: PortalPrivilegeSubtype = PortalPrivilegeSubtype("")
    }
}

/**
 * Reads and writes a privilege as its string "realm:role:type[:subtype]".
 */
internal object PortalPrivilegeSerializer : KSerializer<PortalPrivilege> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("PortalPrivilege", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: PortalPrivilege): Unit = encoder.encodeString(value.toString())

    override fun deserialize(decoder: Decoder): PortalPrivilege {
        val parts = decoder.decodeString().split(':')
        return PortalPrivilege(
            PortalPrivilegeRealm(parts.getOrElse(0) { "" }),
            PortalPrivilegeRole(parts.getOrElse(1) { "" }),
            PortalPrivilegeType(parts.getOrElse(2) { "" }),
            parts.getOrNull(3)?.let { PortalPrivilegeSubtype(it) } ?: PortalPrivilegeSubtype.None
        )
    }
}

public class PortalGroup internal constructor(public val portal: Portal, public val groupId: String, public val title: String)

/**
 * A group as a portal lists it.
 */
@Serializable
internal class PortalGroupLoadableData(val id: String = "", val title: String = "") {
    fun toPortalGroup(portal: Portal): PortalGroup = PortalGroup(portal, id, title)
}
