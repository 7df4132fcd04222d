/*
 * Holds a plugin name and its nested payload, with public getters for both properties.
 */
package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VideoRoomPluginData(
  private val plugin: String,
  internal val data: VideoRoomPluginData2
) {
  fun getPlugin(): String = plugin

  fun getData(): VideoRoomPluginData2 = data
}
