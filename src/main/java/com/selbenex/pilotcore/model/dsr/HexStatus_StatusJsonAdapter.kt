/*
 * Maps HexStatus.Status to a JSON object with door, lights, internal_temperature_celcius, location
 * and serial. Four of these are required and non-null. Only location may be absent or null, and in
 * that case it is null in the result. Values pass through a shared String adapter, a primitive
 * float adapter and a nullable list-of-Double adapter and are assembled after the closing brace.
 * toJson writes all five keys in a fixed order.
 */
package com.selbenex.pilotcore.model.dsr

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class HexStatus_StatusJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HexStatus.Status>() {
  /**
   * Positions 0 to 4 here are the cases in the when of fromJson. Reordering one without the other
   * would store values in the wrong field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("door", "lights",
      "internal_temperature_celcius", "location", "serial")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "door")

  /**
   * This uses the primitive float type, so a JSON number such as 21.5 arrives as the Float 21.5f.
   * The ?: check below still rejects a null result.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "internal_temperature_celcius")

  private val nullableListOfDoubleAdapter: JsonAdapter<List<Double>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Double::class.javaObjectType), emptySet(),
      "location")

  /**
   * 38 is the 21 prefix characters plus 16 for HexStatus.Status plus 1 closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(")
      append("HexStatus.Status")
      append(')')
    }

  override fun fromJson(reader: JsonReader): HexStatus.Status {
    var door: String? = null
    var lights: String? = null
    var internal_temperature_celcius: Float? = null
    var location: List<Double>? = null
    var serial: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> door = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("door", "door",
            reader)
        1 -> lights = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lights",
            "lights", reader)
        2 -> internal_temperature_celcius = floatAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("internal_temperature_celcius", "internal_temperature_celcius",
                reader)
        // There is no null check here. For example, {"location": null} or an object without the
        // key yields location = null.
        3 -> location = nullableListOfDoubleAdapter.fromJson(reader)
        4 -> serial = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serial", "serial",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return HexStatus.Status(
        door = door ?: throw Util.missingProperty("door", "door", reader),
        lights = lights ?: throw Util.missingProperty("lights", "lights", reader),
        internal_temperature_celcius =
            internal_temperature_celcius ?: throw
            Util.missingProperty("internal_temperature_celcius", "internal_temperature_celcius",
            reader),
        location = location,
        serial = serial ?: throw Util.missingProperty("serial", "serial", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: HexStatus.Status?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("door")
    stringAdapter.toJson(writer, value_.door)
    writer.name("lights")
    stringAdapter.toJson(writer, value_.lights)
    writer.name("internal_temperature_celcius")
    floatAdapter.toJson(writer, value_.internal_temperature_celcius)
    writer.name("location")
    // A null location writes a JSON null after the name. With a JsonWriter that does not serialize
    // nulls, the location key is left out entirely.
    nullableListOfDoubleAdapter.toJson(writer, value_.location)
    writer.name("serial")
    stringAdapter.toJson(writer, value_.serial)
    writer.endObject()
  }
}
