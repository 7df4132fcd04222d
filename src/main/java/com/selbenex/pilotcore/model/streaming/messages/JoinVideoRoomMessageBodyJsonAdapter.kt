/*
 * Converts JoinVideoRoomMessageBody to and from JSON for Moshi. fromJson reads keys into locals
 * and tracks the four defaulted fields (request, ptype, id and display) in mask0. It then calls
 * either the primary constructor or a cached reflective defaults constructor. toJson writes all
 * eight keys in declaration order.
 */
package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class JoinVideoRoomMessageBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<JoinVideoRoomMessageBody>() {
  /**
   * selectName returns the index in this list, and the when branches in fromJson rely on it; here
   * each JSON key matches its property name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("request", "ptype", "room", "id",
      "display", "token", "pin", "feed")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "request")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "room")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  @Volatile
  private var constructorRef: Constructor<JoinVideoRoomMessageBody>? = null

  /**
   * 46 is 21 prefix characters, 24 for the class name and one parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("JoinVideoRoomMessageBody").append(')') }

  override fun fromJson(reader: JsonReader): JoinVideoRoomMessageBody {
    var request: String? = null
    var ptype: String? = null
    var room: Long? = null
    // Starts at 0 instead of null because the reflective call unboxes it into an int parameter
    // even when id is absent; the defaults constructor then substitutes 98765.
    var id: Int? = 0
    var display: String? = null
    var token: String? = null
    var pin: String? = null
    var feed: Long? = null
    // Bits 0, 1, 3 and 4 stand for request, ptype, id and display; a bit left set asks the
    // defaults constructor for that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          request = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("request", "request",
              reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          ptype = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ptype", "ptype",
              reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        // room, token, pin and feed have no default and no mask bit; if one is absent, that is
        // detected only after the loop, through missingProperty.
        2 -> room = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("room", "room",
            reader)
        3 -> {
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          display = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("display", "display",
              reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
            reader)
        6 -> pin = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pin", "pin", reader)
        7 -> feed = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("feed", "feed", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe4 has only bits 0, 1, 3 and 4 clear, so the direct call needs all four defaulted
    // keys. Example: an object with only room, token, pin and feed leaves mask0 at -1, and the
    // reflective path fills in "join", "subscriber", 98765 and "Android".
    if (mask0 == 0xffffffe4.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return JoinVideoRoomMessageBody(
          request = request!!,
          ptype = ptype!!,
          room = room ?: throw Util.missingProperty("room", "room", reader),
          id = id!!,
          display = display!!,
          token = token ?: throw Util.missingProperty("token", "token", reader),
          pin = pin ?: throw Util.missingProperty("pin", "pin", reader),
          feed = feed ?: throw Util.missingProperty("feed", "feed", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<JoinVideoRoomMessageBody> =
          this.constructorRef ?:
          JoinVideoRoomMessageBody::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, Long::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // Arguments follow the constructor's parameter order, then mask0 and a null marker, matching
      // the signature looked up above.
      return localConstructor.newInstance(
          request,
          ptype,
          room ?: throw Util.missingProperty("room", "room", reader),
          id,
          display,
          token ?: throw Util.missingProperty("token", "token", reader),
          pin ?: throw Util.missingProperty("pin", "pin", reader),
          feed ?: throw Util.missingProperty("feed", "feed", reader),
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Defaulted fields are written too, so an object read without id is written back with an
   * explicit id of 98765.
   */
  override fun toJson(writer: JsonWriter, value_: JoinVideoRoomMessageBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("request")
    stringAdapter.toJson(writer, value_.request)
    writer.name("ptype")
    stringAdapter.toJson(writer, value_.ptype)
    writer.name("room")
    longAdapter.toJson(writer, value_.room)
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("display")
    stringAdapter.toJson(writer, value_.display)
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.name("pin")
    stringAdapter.toJson(writer, value_.pin)
    writer.name("feed")
    longAdapter.toJson(writer, value_.feed)
    writer.endObject()
  }
}
