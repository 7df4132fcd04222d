// Stand-in for the map SDK's portal item search results as a portal returns them.
package com.sytenix.portal.internal

import com.sytenix.mapping.PortalItem
import com.sytenix.mapping.PortalItemStringSerializer
import kotlinx.serialization.Serializable

@Serializable
internal class PortalItemsSearchResults(
    val total: Int = 0,
    val start: Int = 0,
    val num: Int = 0,
    val nextStart: Int = -1,
    val results: List<@Serializable(with = PortalItemStringSerializer::class) PortalItem> = emptyList()
)
