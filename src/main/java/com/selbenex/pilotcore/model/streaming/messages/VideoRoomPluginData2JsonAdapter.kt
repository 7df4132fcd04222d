/*
 * Reads and writes VideoRoomPluginData2, whose two keys are both optional. fromJson records in
 * mask0 which keys appeared. If both appeared, it calls the plain constructor. Otherwise it calls
 * the Kotlin default-arguments constructor reflectively and passes the mask, so absent properties
 * take their declared defaults. toJson always writes both keys, even when their values are null.
 */
package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VideoRoomPluginData2JsonAdapter(
  moshi: Moshi
) : JsonAdapter<VideoRoomPluginData2>() {
  private val options: JsonReader.Options = JsonReader.Options.of("participants", "started")

  private val nullableListOfVideoRoomParticipantAdapter: JsonAdapter<List<VideoRoomParticipant>?>
      = moshi.adapter(Types.newParameterizedType(List::class.java, VideoRoomParticipant::class.java),
      emptySet(), "participants")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "started")

  @Volatile
  private var constructorRef: Constructor<VideoRoomPluginData2>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("VideoRoomPluginData2").append(')') }

  override fun fromJson(reader: JsonReader): VideoRoomPluginData2 {
    var participants: List<VideoRoomParticipant>? = null
    var started: String? = null
    // Starts with all bits set. Bit 0 is cleared when participants is read and bit 1 when started
    // is read. A bit that stays set tells the constructor to use that property's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is accepted here and stored as null rather than thrown.
          participants = nullableListOfVideoRoomParticipantAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          started = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc is -1 with both low bits cleared, so both keys were present, as in
    // {"participants":[],"started":"x"}. If only started appears, mask0 is 0xfffffffd and the
    // reflective path runs.
    if (mask0 == 0xfffffffc.toInt()) {
      return VideoRoomPluginData2(
          participants = participants,
          started = started
      )
    }
    val localConstructor: Constructor<VideoRoomPluginData2>? = this.constructorRef ?:
        VideoRoomPluginData2::class.java.getDeclaredConstructor(List::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
    }
    // The final null fills the marker parameter that gives the default-arguments constructor its
    // distinct signature.
    return localConstructor!!.newInstance(
        participants,
        started,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: VideoRoomPluginData2?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("participants")
    nullableListOfVideoRoomParticipantAdapter.toJson(writer, value_.getParticipants())
    writer.name("started")
    nullableStringAdapter.toJson(writer, value_.getStarted())
    writer.endObject()
  }
}
