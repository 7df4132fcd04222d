/*
 * Converts BatteryAggregateLog to and from JSON objects with Moshi. The constructor builds three
 * delegate adapters once from the given Moshi instance, and both directions reuse them. fromJson
 * matches each key by its index in the options list, collects the values in local variables, and
 * builds the data class only after the object closes, filling defaults for keys that never
 * appeared. toJson writes all ten keys in one fixed order.
 */
package com.selbenex.pilotcore.model.log.battery

import com.selbenex.pilotkit.model.log.flight.LogSingle
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * ``JsonAdapter`` for ``BatteryAggregateLog``.
 */
class BatteryAggregateLogJsonAdapter(moshi: Moshi) : JsonAdapter<BatteryAggregateLog>() {
  /**
   * selectName returns an index into this list, and the when branches in fromJson key on those
   * numbers, so reordering or inserting a name means renumbering the branches. A name not in the
   * list yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("batteryTimeRemaining",
      "current", "chargeRemaining", "chargeRemainingInPercent", "fullChargeCapacity",
      "highestTemperature", "logEndInstant", "logStartInstant", "version", "voltage")

  /**
   * One adapter serves all seven list properties, with the element type built as LogSingle of
   * boxed Integer so that generic lookup resolves.
   */
  private val mutableListOfLogSingleOfIntAdapter: JsonAdapter<MutableList<LogSingle<Int>>>
      = moshi.adapter<MutableList<LogSingle<Int>>>(Types.newParameterizedType(List::class.java,
      Types.newParameterizedType(LogSingle::class.java, Int::class.javaObjectType)),
      emptySet(), "batteryTimeRemaining")

  /**
   * A boxed Long type, so a JSON null can come back as Kotlin null; both instant fields share this
   * adapter.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
      emptySet(), "logEndInstant")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "version")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("BatteryAggregateLog").append(')') }

  /**
   * A key that is absent leaves its local null, and the constructor call then substitutes a
   * default. A key present with an explicit JSON null throws for any list or for version, but is
   * accepted for the two instants. For example, {"version":3,"x":1} gives seven empty lists, both
   * instants null and version 3, and "x" is skipped.
   */
  override fun fromJson(reader: JsonReader): BatteryAggregateLog? {
    reader.beginObject()
    var batteryTimeRemaining: MutableList<LogSingle<Int>>? = null
    var current: MutableList<LogSingle<Int>>? = null
    var chargeRemaining: MutableList<LogSingle<Int>>? = null
    var chargeRemainingInPercent: MutableList<LogSingle<Int>>? = null
    var fullChargeCapacity: MutableList<LogSingle<Int>>? = null
    var highestTemperature: MutableList<LogSingle<Int>>? = null
    var logEndInstant: Long? = null
    var logStartInstant: Long? = null
    var version: Int? = null
    var voltage: MutableList<LogSingle<Int>>? = null
    while (reader.hasNext()) {
      // Branches 0 to 9 follow the order of names in options.
      when (reader.selectName(options)) {
        0 -> batteryTimeRemaining = mutableListOfLogSingleOfIntAdapter.fromJson(reader)
            ?: throw
            Util.unexpectedNull("batteryTimeRemaining", "batteryTimeRemaining", reader)
        1 -> current = mutableListOfLogSingleOfIntAdapter.fromJson(reader)
            ?: throw
            Util.unexpectedNull("current", "current", reader)
        2 -> chargeRemaining = mutableListOfLogSingleOfIntAdapter.fromJson(reader)
            ?: throw
            Util.unexpectedNull("chargeRemaining", "chargeRemaining", reader)
        3 -> chargeRemainingInPercent = mutableListOfLogSingleOfIntAdapter.fromJson(reader)
            ?: throw
            Util.unexpectedNull("chargeRemainingInPercent", "chargeRemainingInPercent", reader)
        4 -> fullChargeCapacity = mutableListOfLogSingleOfIntAdapter.fromJson(reader)
            ?: throw
            Util.unexpectedNull("fullChargeCapacity", "fullChargeCapacity", reader)
        5 -> highestTemperature = mutableListOfLogSingleOfIntAdapter.fromJson(reader)
            ?: throw
            Util.unexpectedNull("highestTemperature", "highestTemperature", reader)
        // An explicit null and a missing key both end as null here.
        6 -> logEndInstant = nullableLongAdapter.fromJson(reader)
        7 -> logStartInstant = nullableLongAdapter.fromJson(reader)
        8 -> version = intAdapter.fromJson(reader)
            ?: throw
            Util.unexpectedNull("version", "version", reader)
        9 -> voltage = mutableListOfLogSingleOfIntAdapter.fromJson(reader)
            ?: throw
            Util.unexpectedNull("voltage", "voltage", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name and then its value are discarded, so the reader stays positioned at the next
          // key.
          reader.skipValue()
        }
      }
    }
    // endObject must match the earlier beginObject before the result is built.
    reader.endObject()
    return BatteryAggregateLog(
        batteryTimeRemaining = batteryTimeRemaining ?: mutableListOf(),
        current = current ?: mutableListOf(),
        chargeRemaining = chargeRemaining ?: mutableListOf(),
        chargeRemainingInPercent = chargeRemainingInPercent ?: mutableListOf(),
        fullChargeCapacity = fullChargeCapacity ?: mutableListOf(),
        highestTemperature = highestTemperature ?: mutableListOf(),
        logEndInstant = logEndInstant,
        logStartInstant = logStartInstant,
        version = version ?: 2,
        voltage = voltage ?: mutableListOf()
    )
  }

  /**
   * Every property is written, in the order shown, whatever the order of keys it was read from.
   */
  override fun toJson(writer: JsonWriter, value_: BatteryAggregateLog?) {
    if (value_ == null) {
      // A direct null is refused; callers that need null support must wrap the adapter with
      // nullSafe.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("batteryTimeRemaining")
    mutableListOfLogSingleOfIntAdapter.toJson(writer, value_.batteryTimeRemaining)
    writer.name("current")
    mutableListOfLogSingleOfIntAdapter.toJson(writer, value_.current)
    writer.name("chargeRemaining")
    mutableListOfLogSingleOfIntAdapter.toJson(writer, value_.chargeRemaining)
    writer.name("chargeRemainingInPercent")
    mutableListOfLogSingleOfIntAdapter.toJson(writer, value_.chargeRemainingInPercent)
    writer.name("fullChargeCapacity")
    mutableListOfLogSingleOfIntAdapter.toJson(writer, value_.fullChargeCapacity)
    writer.name("highestTemperature")
    mutableListOfLogSingleOfIntAdapter.toJson(writer, value_.highestTemperature)
    writer.name("logEndInstant")
    // With a null instant, the JsonWriter's serializeNulls setting decides whether this key
    // appears in the output.
    nullableLongAdapter.toJson(writer, value_.logEndInstant)
    writer.name("logStartInstant")
    nullableLongAdapter.toJson(writer, value_.logStartInstant)
    writer.name("version")
    intAdapter.toJson(writer, value_.version)
    writer.name("voltage")
    mutableListOfLogSingleOfIntAdapter.toJson(writer, value_.voltage)
    writer.endObject()
  }
}
