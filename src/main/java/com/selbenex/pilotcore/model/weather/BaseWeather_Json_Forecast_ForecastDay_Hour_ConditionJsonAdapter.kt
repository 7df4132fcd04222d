/*
 * Converts the condition object nested in each hourly entry between JSON and the Condition model.
 * Unlike the hour adapter, both text and code are nullable. A missing key or an explicit JSON null
 * leaves that field null, and reading never fails for an absent property. Unknown keys are
 * skipped, and toJson passes both values, null or not, to the same nullable adapters.
 */
package com.selbenex.pilotcore.model.weather

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BaseWeather_Json_Forecast_ForecastDay_Hour_ConditionJsonAdapter(moshi: Moshi) :
    JsonAdapter<BaseWeather.Json.Forecast.ForecastDay.Hour.Condition>() {
  /**
   * Index 0 is text and index 1 is code, matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("text", "code")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "text")

  /**
   * javaObjectType selects the boxed Integer, so the looked-up adapter can yield null rather than
   * needing a primitive int.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "code")

  /**
   * 21 prefix characters, 52 for the type name and 1 parenthesis give exactly 74.
   */
  override fun toString(): String =
      buildString(74) {
        append("GeneratedJsonAdapter(").append("BaseWeather.Json.Forecast.ForecastDay.Hour.Condition").append(')')
      }

  override fun fromJson(reader: JsonReader): BaseWeather.Json.Forecast.ForecastDay.Hour.Condition {
    reader.beginObject()
    var text: String? = null
    var code: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // There is no null check here: an explicit null is stored as is, the same as if the key
        // were missing.
        0 -> text = nullableStringAdapter.fromJson(reader)
        1 -> code = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BaseWeather.Json.Forecast.ForecastDay.Hour.Condition(
        text = text,
        code = code
    )
  }

  override
      fun toJson(writer: JsonWriter, value_: BaseWeather.Json.Forecast.ForecastDay.Hour.Condition?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("code")
    nullableIntAdapter.toJson(writer, value_.code)
    writer.endObject()
  }
}
