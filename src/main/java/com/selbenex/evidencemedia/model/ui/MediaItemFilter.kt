/*
 * Decides whether a media item passes four on/off flags, two by storage location and two by kind,
 * all on by default.
 */
package com.selbenex.evidencemedia.model.ui

import com.selbenex.pilotkit.model.media.MediaItem
import com.selbenex.pilotkit.model.media.VideoMediaItem
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation

data class MediaItemFilter(
  val internal: Boolean = true,
  val photo: Boolean = true,
  val sdCard: Boolean = true,
  val video: Boolean = true,
) {
  /**
   * Backs `item in filter`. An item must pass both its location flag and its kind flag, and any
   * item that is not a VideoMediaItem is judged by photo. Locations other than Internal and SdCard
   * skip the location check.
   */
  operator fun contains(item: MediaItem): Boolean {
    if((item.location == StorageLocation.Internal) && !this.internal) {
      return false
    } else if((item.location == StorageLocation.SdCard) && !this.sdCard) {
      return false
    } else if((item is VideoMediaItem) && !this.video) {
      return false
    } else if((item !is VideoMediaItem) && !this.photo) {
      return false
    }
    return true
  }
}
