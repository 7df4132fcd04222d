/*
 * Converts JoinAndConfigureMessageBody to and from JSON objects for Moshi, keyed by the twelve
 * names in options. Reading walks the object once, storing each recognized value in a local and
 * clearing one bit of mask0 for each field at option indices 4 to 11. After the loop, the mask
 * decides between the plain constructor and a cached reflective call to Kotlin's defaults
 * constructor. Writing emits all twelve keys in a fixed order through delegate adapters fetched
 * from the Moshi instance at construction.
 */
package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class JoinAndConfigureMessageBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<JoinAndConfigureMessageBody>() {
  /**
   * The position in this list is the index selectName returns, so the when branches in fromJson
   * depend on this order; the keys videocodec and rtsp_server differ from their property names.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("room", "pin", "token", "bitrate",
      "request", "ptype", "id", "display", "videocodec", "record", "filename", "rtsp_server")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "room")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "pin")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "bitrate")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "record")

  private val nullableRtspServerConfigAdapter: JsonAdapter<RtspServerConfig?> =
      moshi.adapter(RtspServerConfig::class.java, emptySet(), "rtspServer")

  @Volatile
  private var constructorRef: Constructor<JoinAndConfigureMessageBody>? = null

  /**
   * Capacity 49 is the exact length: 21 characters of prefix, 27 of class name and one
   * parenthesis.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("JoinAndConfigureMessageBody").append(')') }

  override fun fromJson(reader: JsonReader): JoinAndConfigureMessageBody {
    var room: Long? = null
    var pin: String? = null
    var token: String? = null
    var bitrate: Int? = null
    var request: String? = null
    var ptype: String? = null
    // id and record start as 0 and false, not null, because the reflective path passes them to
    // primitive parameters even when absent, and a null cannot be unboxed there.
    var id: Int? = 0
    var display: String? = null
    var videocodec: String? = null
    var record: Boolean? = false
    var filename: String? = null
    var rtspServer: RtspServerConfig? = null
    // All bits start set; a bit among 4 to 11 that is still set tells the defaults constructor to
    // use its own value. A repeated key overwrites the local and leaves the bit cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Fields with no mask bit are required: an explicit JSON null fails here, while absence is
        // caught only after the loop.
        0 -> room = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("room", "room",
            reader)

        1 -> pin = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pin", "pin", reader)

        2 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
            reader)

        3 -> bitrate = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bitrate", "bitrate",
            reader)

        4 -> {
          request = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("request", "request",
              reader)
          mask0 = mask0 and (1 shl 4).inv()
        }

        5 -> {
          ptype = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ptype", "ptype",
              reader)
          mask0 = mask0 and (1 shl 5).inv()
        }

        6 -> {
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and (1 shl 6).inv()
        }

        7 -> {
          display = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("display", "display",
              reader)
          mask0 = mask0 and (1 shl 7).inv()
        }

        8 -> {
          videocodec = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("videoCodec",
              "videocodec", reader)
          mask0 = mask0 and (1 shl 8).inv()
        }

        9 -> {
          record = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("record", "record",
              reader)
          mask0 = mask0 and (1 shl 9).inv()
        }

        10 -> {
          filename = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("filename",
              "filename", reader)
          mask0 = mask0 and (1 shl 10).inv()
        }

        11 -> {
          // Only this field accepts a JSON null, and its bit is still cleared, so an explicit null
          // replaces the constructor's default.
          rtspServer = nullableRtspServerConfigAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 11).inv()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The object is closed before any missing-property check, so a missing room, pin, token or
    // bitrate fails only after the whole object has been consumed.
    reader.endObject()
    // 0xfffff00f has exactly bits 4 to 11 clear, so all eight tracked keys must have appeared.
    // Example: room, pin, token, bitrate and request alone give 0xffffffef, which takes the
    // reflective path with bits 5 to 11 still set.
    if (mask0 == 0xfffff00f.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return JoinAndConfigureMessageBody(
          room = room ?: throw Util.missingProperty("room", "room", reader),
          pin = pin ?: throw Util.missingProperty("pin", "pin", reader),
          token = token ?: throw Util.missingProperty("token", "token", reader),
          bitrate = bitrate ?: throw Util.missingProperty("bitrate", "bitrate", reader),
          request = request!!,
          ptype = ptype!!,
          id = id!!,
          display = display!!,
          videoCodec = videocodec!!,
          record = record!!,
          filename = filename!!,
          rtspServer = rtspServer
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<JoinAndConfigureMessageBody> =
          this.constructorRef ?:
          JoinAndConfigureMessageBody::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          String::class.java, String::class.java, Int::class.javaPrimitiveType, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, String::class.java, String::class.java,
          Boolean::class.javaPrimitiveType, String::class.java, RtspServerConfig::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // mask0 fills the bitmask parameter, and the trailing null fills the
      // DefaultConstructorMarker slot requested in the lookup above.
      return localConstructor.newInstance(
          room ?: throw Util.missingProperty("room", "room", reader),
          pin ?: throw Util.missingProperty("pin", "pin", reader),
          token ?: throw Util.missingProperty("token", "token", reader),
          bitrate ?: throw Util.missingProperty("bitrate", "bitrate", reader),
          request,
          ptype,
          id,
          display,
          videocodec,
          record,
          filename,
          rtspServer,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Every key name is written on each call, in one fixed order, regardless of which keys were
   * present when the object was read.
   */
  override fun toJson(writer: JsonWriter, value_: JoinAndConfigureMessageBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("room")
    longAdapter.toJson(writer, value_.room)
    writer.name("pin")
    stringAdapter.toJson(writer, value_.pin)
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.name("bitrate")
    intAdapter.toJson(writer, value_.bitrate)
    writer.name("request")
    stringAdapter.toJson(writer, value_.request)
    writer.name("ptype")
    stringAdapter.toJson(writer, value_.ptype)
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("display")
    stringAdapter.toJson(writer, value_.display)
    writer.name("videocodec")
    stringAdapter.toJson(writer, value_.videoCodec)
    writer.name("record")
    booleanAdapter.toJson(writer, value_.record)
    writer.name("filename")
    stringAdapter.toJson(writer, value_.filename)
    writer.name("rtsp_server")
    nullableRtspServerConfigAdapter.toJson(writer, value_.rtspServer)
    writer.endObject()
  }
}
