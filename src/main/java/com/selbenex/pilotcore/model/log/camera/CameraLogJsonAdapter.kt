/*
 * Converts CameraLog to and from JSON with Moshi, using sub-adapters fetched once at construction.
 * fromJson accepts keys in any order and records in a bit mask which of the eight properties
 * appeared. If all of them appeared it calls the primary constructor; otherwise a cached,
 * reflectively found default-arguments constructor fills the absent ones from CameraLog's
 * defaults.
 */
package com.selbenex.pilotcore.model.log.camera

import com.selbenex.pilotkit.model.log.flight.LogSingle
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class CameraLogJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CameraLog>() {
  /**
   * Positions 0 to 7 here are the branch numbers and mask bit numbers in fromJson, so this order
   * must match both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("index",
      "logEndInstant", "logStartInstant", "mediaCaptures", "model",  "opticalZoom",
      "serial", "version")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "index")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
      emptySet(), "logEndInstant")

  /**
   * One adapter serves both mediaCaptures and opticalZoom, since they share the type List of
   * LogSingle of boxed Int.
   */
  private val mutableListOfLogSingleOfIntAdapter: JsonAdapter<MutableList<LogSingle<Int>>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, Types.newParameterizedType(
      LogSingle::class.java, Int::class.javaObjectType)), emptySet(), "mediaCaptures")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "model")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet(), "version")

  @Volatile
  private var constructorRef: Constructor<CameraLog>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("CameraLog").append(')') }

  override fun fromJson(reader: JsonReader): CameraLog {
    var index: Int? = null
    var logEndInstant: Long? = null
    var logStartInstant: Long? = null
    var mediaCaptures: MutableList<LogSingle<Int>>? = null
    var model: String? = null
    var opticalZoom: MutableList<LogSingle<Int>>? = null
    var serial: String? = null
    // Placeholder for an absent version; the mask makes the constructor use the declared default
    // instead.
    var version: Int? = 0

    reader.beginObject()
    // All bits set means default everything; reading property i clears bit i, and a repeated key
    // overwrites the value.
    var mask0 = -1

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped with their values, so extra fields do not fail parsing.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          index = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          logEndInstant = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          logStartInstant = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          // Explicit null is rejected for the non-null lists; nullable properties accept null and
          // still clear their bit.
          mediaCaptures = mutableListOfLogSingleOfIntAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("mediaCaptures",
              "mediaCaptures", reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          model = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          opticalZoom = mutableListOfLogSingleOfIntAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull(
          "opticalZoom", "opticalZoom", reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          serial = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          version = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
              "version", reader)
          mask0 = mask0 and 0x80.inv()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFF00 means bits 0 to 7 are clear, so every property was present and each !! below
    // holds.
    if (mask0 == 0xFFFFFF00.toInt()) {
      return CameraLog(
        index = index,
        logEndInstant = logEndInstant,
        logStartInstant = logStartInstant,
        mediaCaptures = mediaCaptures!!,
        model = model,
        opticalZoom = opticalZoom!!,
        serial = serial,
        version = version!!
      )
    } else {
      // The eight property types, then the Int mask and marker type Kotlin appends to its
      // synthetic default-arguments constructor.
      val localConstructor: Constructor<CameraLog> = this.constructorRef ?:
          CameraLog::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          Long::class.javaObjectType, Long::class.javaObjectType,
          MutableList::class.java, String::class.java, MutableList::class.java,
          String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Example: JSON holding only model leaves mask0 at 0xFFFFFFEF, so the constructor takes
      // model and defaults the rest, giving empty lists and version 2.
      return localConstructor.newInstance(
        index,
        logEndInstant,
        logStartInstant,
        mediaCaptures,
        model,
        opticalZoom,
        serial,
        version,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CameraLog?) {
    // Null CameraLog values are refused here; callers needing them must wrap the adapter with
    // nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("index")
    nullableIntAdapter.toJson(writer, value_.index)
    writer.name("logEndInstant")
    nullableLongAdapter.toJson(writer, value_.logEndInstant)
    writer.name("logStartInstant")
    nullableLongAdapter.toJson(writer, value_.logStartInstant)
    writer.name("mediaCaptures")
    mutableListOfLogSingleOfIntAdapter.toJson(writer, value_.mediaCaptures)
    writer.name("model")
    nullableStringAdapter.toJson(writer, value_.model)
    writer.name("opticalZoom")
    mutableListOfLogSingleOfIntAdapter.toJson(writer, value_.opticalZoom)
    writer.name("serial")
    nullableStringAdapter.toJson(writer, value_.serial)
    writer.name("version")
    intAdapter.toJson(writer, value_.version)
    writer.endObject()
  }
}
