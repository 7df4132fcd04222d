/*
 * Wraps a PortalItem and takes its id once at construction, while title and extent are read on
 * each access.
 */
package com.selbenex.pilotkit.service.map

import com.sytenix.geometry.Envelope
import com.sytenix.mapping.PortalItem

abstract class AbstractPortalMapLayer(protected val portalItem: PortalItem) : AbstractMapLayer() {
  override val id: String = portalItem.itemId
  override val title: String get() = portalItem.title
  override val fullExtent: Envelope? get() = portalItem.extent
}
