/*
 * Converts one hourly forecast entry between JSON and the Hour model using Moshi. fromJson walks
 * the object's names, matches each one against options by index and hands its value to a typed
 * adapter. It builds Hour only after the whole object has been read, so all seventeen keys must be
 * present and non-null. toJson writes the same keys back in a fixed order through the same
 * adapters, and the nested condition object goes to conditionAdapter. The adapters are looked up
 * once from the constructor's Moshi and reused on every call.
 */
package com.selbenex.pilotcore.model.weather

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BaseWeather_Json_Forecast_ForecastDay_HourJsonAdapter(moshi: Moshi) :
    JsonAdapter<BaseWeather.Json.Forecast.ForecastDay.Hour>() {
  /**
   * Each name's position here is the index selectName returns, so the branches 0 to 16 in fromJson
   * must follow this order; inserting a key mid-list shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("time",
      "time_epoch",
      "temp_c",
      "temp_f",
      "condition",
      "wind_mph",
      "wind_kph",
      "wind_degree",
      "wind_dir",
      "pressure_mb",
      "pressure_in",
      "precip_mm",
      "precip_in",
      "humidity",
      "cloud",
      "vis_km",
      "vis_miles")

  /**
   * One adapter per value type is shared by several fields; stringAdapter also reads and writes
   * wind_dir even though it was looked up under the name time.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "time")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "time_epoch")

  /**
   * Float::class.java is the primitive float type, unlike the boxed Int::class.javaObjectType the
   * condition adapter asks for.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "temp_c")

  private val conditionAdapter: JsonAdapter<BaseWeather.Json.Forecast.ForecastDay.Hour.Condition> =
      moshi.adapter(BaseWeather.Json.Forecast.ForecastDay.Hour.Condition::class.java, emptySet(), "condition")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "wind_degree")

  /**
   * The capacity matches the result exactly: 21 characters for the prefix, 42 for the type name
   * and 1 for the closing parenthesis make 64.
   */
  override fun toString(): String =
      buildString(64) {
        append("GeneratedJsonAdapter(").append("BaseWeather.Json.Forecast.ForecastDay.Hour").append(')')
      }

  /**
   * Each local starts as null to mean "not seen yet"; if a key appears twice in the object, the
   * later value overwrites the earlier one.
   */
  override fun fromJson(reader: JsonReader): BaseWeather.Json.Forecast.ForecastDay.Hour {
    reader.beginObject()
    var time: String? = null
    var time_epoch: Long? = null
    var temp_c: Float? = null
    var temp_f: Float? = null
    var condition: BaseWeather.Json.Forecast.ForecastDay.Hour.Condition? = null
    var wind_mph: Float? = null
    var wind_kph: Float? = null
    var wind_degree: Int? = null
    var wind_dir: String? = null
    var pressure_mb: Float? = null
    var pressure_in: Float? = null
    var precip_mm: Float? = null
    var precip_in: Float? = null
    var humidity: Int? = null
    var cloud: Int? = null
    var vis_km: Float? = null
    var vis_miles: Float? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A value that reads as null fails at once, and unexpectedNull names both the property and
        // the JSON key, which are the same string here.
        0 -> time = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time", "time", reader)
        1 -> time_epoch = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time_epoch",
            "time_epoch", reader)
        2 -> temp_c = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("temp_c", "temp_c",
            reader)
        3 -> temp_f = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("temp_f", "temp_f",
            reader)
        4 -> condition = conditionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("condition",
            "condition", reader)
        5 -> wind_mph = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wind_mph",
            "wind_mph", reader)
        6 -> wind_kph = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wind_kph",
            "wind_kph", reader)
        7 -> wind_degree = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wind_degree",
            "wind_degree", reader)
        8 -> wind_dir = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wind_dir",
            "wind_dir", reader)
        9 -> pressure_mb = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pressure_mb",
            "pressure_mb", reader)
        10 -> pressure_in = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pressure_in",
            "pressure_in", reader)
        11 -> precip_mm = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("precip_mm",
            "precip_mm", reader)
        12 -> precip_in = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("precip_in",
            "precip_in", reader)
        13 -> humidity = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("humidity", "humidity",
            reader)
        14 -> cloud = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cloud", "cloud", reader)
        15 -> vis_km = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vis_km", "vis_km",
            reader)
        16 -> vis_miles = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vis_miles",
            "vis_miles", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, nested objects and arrays included; without it,
          // the unknown key's value would be read next as if it were a name.
          reader.skipValue()
        }
      }
    }
    // The loop has left the reader at the closing brace, which endObject consumes before the
    // result is built.
    reader.endObject()
    // Absent keys are caught only here, in argument order, so the first missing one in this list
    // is reported. For example, an object lacking only cloud and vis_km fails on cloud.
    return BaseWeather.Json.Forecast.ForecastDay.Hour(
        time = time ?: throw Util.missingProperty("time", "time", reader),
        time_epoch = time_epoch ?: throw Util.missingProperty("time_epoch", "time_epoch", reader),
        temp_c = temp_c ?: throw Util.missingProperty("temp_c", "temp_c", reader),
        temp_f = temp_f ?: throw Util.missingProperty("temp_f", "temp_f", reader),
        condition = condition ?: throw Util.missingProperty("condition", "condition", reader),
        wind_mph = wind_mph ?: throw Util.missingProperty("wind_mph", "wind_mph", reader),
        wind_kph = wind_kph ?: throw Util.missingProperty("wind_kph", "wind_kph", reader),
        wind_degree = wind_degree ?: throw Util.missingProperty("wind_degree", "wind_degree", reader),
        wind_dir = wind_dir ?: throw Util.missingProperty("wind_dir", "wind_dir", reader),
        pressure_mb = pressure_mb ?: throw Util.missingProperty("pressure_mb", "pressure_mb", reader),
        pressure_in = pressure_in ?: throw Util.missingProperty("pressure_in", "pressure_in", reader),
        precip_mm = precip_mm ?: throw Util.missingProperty("precip_mm", "precip_mm", reader),
        precip_in = precip_in ?: throw Util.missingProperty("precip_in", "precip_in", reader),
        humidity = humidity ?: throw Util.missingProperty("humidity", "humidity", reader),
        cloud = cloud ?: throw Util.missingProperty("cloud", "cloud", reader),
        vis_km = vis_km ?: throw Util.missingProperty("vis_km", "vis_km", reader),
        vis_miles = vis_miles ?: throw Util.missingProperty("vis_miles", "vis_miles", reader)
    )
  }

  /**
   * Keys are written in this fixed order whatever order they were read in, and unknown keys that
   * fromJson skipped are not written back.
   */
  override fun toJson(writer: JsonWriter, value_: BaseWeather.Json.Forecast.ForecastDay.Hour?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("time")
    stringAdapter.toJson(writer, value_.time)
    writer.name("time_epoch")
    longAdapter.toJson(writer, value_.time_epoch)
    writer.name("temp_c")
    floatAdapter.toJson(writer, value_.temp_c)
    writer.name("temp_f")
    floatAdapter.toJson(writer, value_.temp_f)
    writer.name("condition")
    // The condition value is written as a nested object, and its nullable fields are handled by
    // its own adapter.
    conditionAdapter.toJson(writer, value_.condition)
    writer.name("wind_mph")
    floatAdapter.toJson(writer, value_.wind_mph)
    writer.name("wind_kph")
    floatAdapter.toJson(writer, value_.wind_kph)
    writer.name("wind_degree")
    intAdapter.toJson(writer, value_.wind_degree)
    writer.name("wind_dir")
    stringAdapter.toJson(writer, value_.wind_dir)
    writer.name("pressure_mb")
    floatAdapter.toJson(writer, value_.pressure_mb)
    writer.name("pressure_in")
    floatAdapter.toJson(writer, value_.pressure_in)
    writer.name("precip_mm")
    floatAdapter.toJson(writer, value_.precip_mm)
    writer.name("precip_in")
    floatAdapter.toJson(writer, value_.precip_in)
    writer.name("humidity")
    intAdapter.toJson(writer, value_.humidity)
    writer.name("cloud")
    intAdapter.toJson(writer, value_.cloud)
    writer.name("vis_km")
    floatAdapter.toJson(writer, value_.vis_km)
    writer.name("vis_miles")
    floatAdapter.toJson(writer, value_.vis_miles)
    writer.endObject()
  }
}
