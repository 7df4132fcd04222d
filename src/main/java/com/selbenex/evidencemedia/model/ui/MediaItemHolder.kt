/*
 * Exposes one MediaItem through value for anything that wraps a media item.
 */
package com.selbenex.evidencemedia.model.ui

import com.selbenex.pilotkit.model.media.MediaItem

interface MediaItemHolder {
  val value: MediaItem
}
