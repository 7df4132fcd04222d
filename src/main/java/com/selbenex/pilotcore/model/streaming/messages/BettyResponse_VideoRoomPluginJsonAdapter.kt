/*
 * Maps a VideoRoomPlugin reply to and from JSON with a Moshi JsonAdapter. Reading makes one pass
 * over the object's keys, decodes each known value with the adapter for its type, skips unknown
 * keys together with their values, and then calls the constructor; rawText is set on the new
 * object only if its key was seen. Writing emits janus, transaction, plugindata and rawText in
 * that order.
 */
package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BettyResponse_VideoRoomPluginJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BettyResponse.VideoRoomPlugin>() {
  /**
   * A key's index in this list is what selectName returns, matching branches 0 to 3 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("janus", "transaction",
      "plugindata", "rawText")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "janus")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "transaction")

  private val videoRoomPluginDataAdapter: JsonAdapter<VideoRoomPluginData> =
      moshi.adapter(VideoRoomPluginData::class.java, emptySet(), "plugindata")

  /**
   * 51 is 21 for the prefix, 29 for the type name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("BettyResponse.VideoRoomPlugin").append(')') }

  override fun fromJson(reader: JsonReader): BettyResponse.VideoRoomPlugin {
      reader.beginObject()
      var janus: String? = null
      var transaction: String? = null
      var plugindata: VideoRoomPluginData? = null
      var rawText: String? = null
      var rawText_set = false
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> janus = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("janus", "janus", reader)
          1 -> transaction = nullableStringAdapter.fromJson(reader)
          // plugindata must be a non-null object; a JSON null here throws unexpectedNull, unlike
          // transaction, which accepts null.
          2 -> plugindata = videoRoomPluginDataAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("plugindata", "plugindata", reader)
          3 -> {
            rawText = nullableStringAdapter.fromJson(reader)
            rawText_set = true
          }
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
    reader.endObject()
    // An absent janus or plugindata key throws missingProperty only after the whole object has
    // been consumed.
    return BettyResponse.VideoRoomPlugin(
        janus = janus ?: throw Util.missingProperty("janus", "janus", reader),
        transaction = transaction,
        plugindata = plugindata ?: throw Util.missingProperty("plugindata", "plugindata", reader)
    ).also {
      if (rawText_set) {
        it.rawText = rawText
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: BettyResponse.VideoRoomPlugin?) {
    // A null value is rejected; writing a nullable value needs the nullSafe() wrapper named in the
    // message.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("janus")
    stringAdapter.toJson(writer, value_.janus)
    writer.name("transaction")
    nullableStringAdapter.toJson(writer, value_.transaction)
    writer.name("plugindata")
    videoRoomPluginDataAdapter.toJson(writer, value_.plugindata)
    writer.name("rawText")
    nullableStringAdapter.toJson(writer, value_.rawText)
    writer.endObject()
  }
}
