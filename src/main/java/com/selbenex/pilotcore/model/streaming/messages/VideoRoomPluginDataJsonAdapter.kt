/*
 * Reads and writes VideoRoomPluginData, handing the nested "data" object to Moshi's adapter for
 * VideoRoomPluginData2, so one parse descends through both levels. Both keys are required and must
 * not be null, and unknown keys are skipped. toJson writes plugin and then data through the class
 * getters.
 */
package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VideoRoomPluginDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VideoRoomPluginData>() {
  /**
   * Index 0 is plugin and index 1 is data, matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("plugin", "data")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "plugin")

  private val videoRoomPluginData2Adapter: JsonAdapter<VideoRoomPluginData2> =
      moshi.adapter(VideoRoomPluginData2::class.java, emptySet(), "data")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("VideoRoomPluginData").append(')') }

  override fun fromJson(reader: JsonReader): VideoRoomPluginData {
    var plugin: String? = null
    var data: VideoRoomPluginData2? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> plugin = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("plugin",
            "plugin", reader)
        // Errors report the property as data_ together with the JSON name data. A null data value
        // throws here, just as plugin does above.
        1 -> data = videoRoomPluginData2Adapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
            "data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The closing brace is consumed before building, so the reader ends just past this object even
    // when a required key turns out to be missing.
    reader.endObject()
    return VideoRoomPluginData(
        plugin = plugin ?: throw Util.missingProperty("plugin", "plugin", reader),
        data = data ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  /**
   * A null value throws, so callers that may pass null must wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: VideoRoomPluginData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("plugin")
    stringAdapter.toJson(writer, value_.getPlugin())
    writer.name("data")
    videoRoomPluginData2Adapter.toJson(writer, value_.getData())
    writer.endObject()
  }
}
