/*
 * Converts between a JSON object and VideoRoomParticipant using Moshi. fromJson matches each key
 * to an index through options, reads its value with the delegate adapter for that type, and builds
 * the participant only after the whole object has been read. toJson writes id, display and
 * publisher in that fixed order. All three fields are required and must not be null.
 */
package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VideoRoomParticipantJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VideoRoomParticipant>() {
  /**
   * The key order here fixes the indices 0, 1 and 2 that selectName returns and that the when
   * branches rely on, so reordering it would send values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "display", "publisher")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "display")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "publisher")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("VideoRoomParticipant").append(')') }

  override fun fromJson(reader: JsonReader): VideoRoomParticipant {
    var id: Long? = null
    var display: String? = null
    var publisher: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for any field throws at once, naming both the property and the JSON key,
        // instead of waiting for the missing-property check.
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> display = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("display", "display",
            reader)
        2 -> publisher = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("publisher", "publisher", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes a whole nested object or array, so unknown keys with any value
          // shape are tolerated.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Keys may arrive in any order, and a repeated key keeps its last value. A key absent from the
    // object throws here.
    return VideoRoomParticipant(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        display = display ?: throw Util.missingProperty("display", "display", reader),
        publisher = publisher ?: throw Util.missingProperty("publisher", "publisher", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: VideoRoomParticipant?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("display")
    stringAdapter.toJson(writer, value_.display)
    writer.name("publisher")
    booleanAdapter.toJson(writer, value_.publisher)
    writer.endObject()
  }
}
