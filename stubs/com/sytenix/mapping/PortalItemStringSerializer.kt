// Stand-in for the map SDK's serializer of portal items of a search: an item's id in the portal set as the resource.
package com.sytenix.mapping

import com.sytenix.internal.io.LockableStringSerializer
import com.sytenix.portal.Portal
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal object PortalItemStringSerializer : LockableStringSerializer<PortalItem, Portal>() {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("PortalItem", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: PortalItem): Unit = encoder.encodeString(value.itemId)

    override fun deserialize(decoder: Decoder): PortalItem {
        val element = (decoder as JsonDecoder).decodeJsonElement()
        val id = runCatching { element.jsonObject["id"]!!.jsonPrimitive.content }.getOrElse { element.jsonPrimitive.content }
        val portal = checkNotNull(resource) { "the portal of the items must be set" }
        return PortalItem(portal, id).apply {
            runCatching { element.jsonObject["title"]?.jsonPrimitive?.content }.getOrNull()?.let { title = it }
        }
    }
}
