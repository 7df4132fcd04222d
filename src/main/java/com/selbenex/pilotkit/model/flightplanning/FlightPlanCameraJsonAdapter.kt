/*
 * Converts FlightPlanCamera to and from a JSON object. Reading goes key by key: selectName matches
 * each key against the options table, and the matching index picks which local variable the shared
 * type adapter fills. After the object closes, the constructor is called with those locals.
 * Writing emits the same ten keys in the same order. The options table, the when branches in
 * fromJson and the names in toJson must stay aligned.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FlightPlanCameraJsonAdapter(moshi: Moshi) : JsonAdapter<FlightPlanCamera>() {
  /**
   * Index order is the contract: position 0 is "default" and position 9 is "sensorRatio", and
   * fromJson's branches use these exact numbers.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("default", "focalLengthmm",
      "format", "lensType", "imageHeight", "imageWidth", "pixelSize", "principalPointXmm",
      "principalPointYmm", "sensorRatio")

  /**
   * The boxed Boolean type lets JSON null map to a Kotlin null rather than failing as a primitive
   * would.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isDefault")

  /**
   * This adapter is shared by all four Float fields: focalLengthMM, pixelSize and both principal
   * point values.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> =
      moshi.adapter(Float::class.javaObjectType, emptySet(), "focalLengthMM")

  /**
   * This adapter is shared by format, lensType and sensorRatio.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "format")

  /**
   * This adapter is shared by imageHeight and imageWidth.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "imageHeight")

  /**
   * The builder's initial capacity is 38 characters, which fits
   * "GeneratedJsonAdapter(FlightPlanCamera)".
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("FlightPlanCamera").append(')')
    }

  /**
   * Keys missing from the input leave their field null. If a key repeats, the last value wins
   * because each match overwrites the local.
   */
  override fun fromJson(reader: JsonReader): FlightPlanCamera {
    var isDefault: Boolean? = null
    var focalLengthMM: Float? = null
    var format: String? = null
    var lensType: String? = null
    var imageHeight: Int? = null
    var imageWidth: Int? = null
    var pixelSize: Float? = null
    var principalPointXmm: Float? = null
    var principalPointYmm: Float? = null
    var sensorRatio: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 when the key is not in the table.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must also be skipped so the reader ends up positioned at the next key.
          reader.skipValue()
        }
        0 -> isDefault = nullableBooleanAdapter.fromJson(reader)
        1 -> focalLengthMM = nullableFloatAdapter.fromJson(reader)
        2 -> format = nullableStringAdapter.fromJson(reader)
        3 -> lensType = nullableStringAdapter.fromJson(reader)
        4 -> imageHeight = nullableIntAdapter.fromJson(reader)
        5 -> imageWidth = nullableIntAdapter.fromJson(reader)
        6 -> pixelSize = nullableFloatAdapter.fromJson(reader)
        7 -> principalPointXmm = nullableFloatAdapter.fromJson(reader)
        8 -> principalPointYmm = nullableFloatAdapter.fromJson(reader)
        9 -> sensorRatio = nullableStringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // Named arguments keep each local tied to its property even if the constructor's parameter
    // order changes.
    return FlightPlanCamera(
        isDefault = isDefault,
        focalLengthMM = focalLengthMM,
        format = format,
        lensType = lensType,
        imageHeight = imageHeight,
        imageWidth = imageWidth,
        pixelSize = pixelSize,
        principalPointXmm = principalPointXmm,
        principalPointYmm = principalPointYmm,
        sensorRatio = sensorRatio
    )
  }

  /**
   * A null value is rejected outright; nullSafe() wrapping is the path for nullable top-level
   * values.
   */
  override fun toJson(writer: JsonWriter, value_: FlightPlanCamera?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is written, even for null fields; whether a null pair actually appears depends on
    // the writer's serializeNulls setting.
    writer.name("default")
    nullableBooleanAdapter.toJson(writer, value_.isDefault)
    writer.name("focalLengthmm")
    nullableFloatAdapter.toJson(writer, value_.focalLengthMM)
    writer.name("format")
    nullableStringAdapter.toJson(writer, value_.format)
    writer.name("lensType")
    nullableStringAdapter.toJson(writer, value_.lensType)
    writer.name("imageHeight")
    nullableIntAdapter.toJson(writer, value_.imageHeight)
    writer.name("imageWidth")
    nullableIntAdapter.toJson(writer, value_.imageWidth)
    writer.name("pixelSize")
    nullableFloatAdapter.toJson(writer, value_.pixelSize)
    writer.name("principalPointXmm")
    nullableFloatAdapter.toJson(writer, value_.principalPointXmm)
    writer.name("principalPointYmm")
    nullableFloatAdapter.toJson(writer, value_.principalPointYmm)
    writer.name("sensorRatio")
    nullableStringAdapter.toJson(writer, value_.sensorRatio)
    writer.endObject()
  }
}
