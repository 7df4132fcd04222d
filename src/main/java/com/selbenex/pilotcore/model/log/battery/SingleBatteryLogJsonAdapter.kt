/*
 * Converts SingleBatteryLog values to and from JSON objects with Moshi. Each property is handed to
 * a nested adapter, and each nested adapter is fetched once per element type when this class is
 * built. fromJson accepts names in any order and matches them against a fixed options table. It
 * records each name it sees by clearing a bit in a mask. If every name arrived, it calls the
 * primary constructor directly; otherwise a cached reflective constructor receives the mask, so
 * the omitted parameters take their Kotlin defaults. toJson always writes all fourteen properties
 * in one fixed order.
 */
package com.selbenex.pilotcore.model.log.battery

import com.selbenex.pilotkit.model.log.flight.LogSingle
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SingleBatteryLogJsonAdapter(moshi: Moshi) : JsonAdapter<SingleBatteryLog>() {
  /**
   * Each name's position here is the number selectName returns. The order must therefore stay
   * aligned with the branch numbers in fromJson and with the mask bit each branch clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("batteryTimeRemaining",
      "cellVoltages", "chargeRemaining", "chargeRemainingInPercent", "current",
      "fullChargeCapacity", "index", "logEndInstant", "logStartInstant", "numberOfCells",
      "numberOfDischarges", "temperature", "version", "voltage")

  /**
   * Adapters are looked up by type, so this single instance serves all six Int-series lists. The
   * name argument only labels error messages.
   */
  private val mutableListOfLogSingleOfIntAdapter: JsonAdapter<MutableList<LogSingle<Int>>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      Types.newParameterizedType(LogSingle::class.java, Int::class.javaObjectType)),
      emptySet(), "batteryTimeRemaining")

  private val mutableMapOfIntMutableListOfLogSingleOfIntAdapter:
      JsonAdapter<MutableMap<Int, MutableList<LogSingle<Int>>>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, Int::class.javaObjectType,
      Types.newParameterizedType(MutableList::class.java,
      Types.newParameterizedType(LogSingle::class.java, Int::class.javaObjectType))),
      emptySet(), "cellVoltages")

  /**
   * Uses the boxed Integer type so a JSON null reads as null for the nullable index, numberOfCells
   * and numberOfDischarges parameters.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "index")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "logEndInstant")

  private val mutableListOfLogSingleOfFloatAdapter: JsonAdapter<MutableList<LogSingle<Float>>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      Types.newParameterizedType(LogSingle::class.java, Float::class.javaObjectType)), emptySet(),
      "temperature")

  /**
   * Uses the primitive int class because version is non-nullable; fromJson rejects a null value
   * for it explicitly.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "version")

  @Volatile
  private var constructorRef: Constructor<SingleBatteryLog>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("SingleBatteryLog").append(')') }

  override fun fromJson(reader: JsonReader): SingleBatteryLog {
    var batteryTimeRemaining: MutableList<LogSingle<Int>>? = null
    var cellVoltages: MutableMap<Int, MutableList<LogSingle<Int>>>? = null
    var chargeRemaining: MutableList<LogSingle<Int>>? = null
    var chargeRemainingInPercent: MutableList<LogSingle<Int>>? = null
    var current: MutableList<LogSingle<Int>>? = null
    var fullChargeCapacity: MutableList<LogSingle<Int>>? = null
    var index: Int? = null
    var logEndInstant: Long? = null
    var logStartInstant: Long? = null
    var numberOfCells: Int? = null
    var numberOfDischarges: Int? = null
    var temperature: MutableList<LogSingle<Float>>? = null
    // Starts at 0 rather than null because the reflective path passes it into a primitive int
    // parameter, where null cannot be unboxed. When its mask bit is still set, the constructor
    // ignores this 0 and uses the default.
    var version: Int? = 0
    var voltage: MutableList<LogSingle<Int>>? = null
    // Starts with all bits set. Bit n belongs to option n and is cleared once that name has been
    // read; only the low 14 bits carry meaning.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns -1 for any name not in options; such names and their values are skipped without
      // error.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for a non-null list throws an exception naming the property and the reader
          // path, so null never reaches the constructor.
          batteryTimeRemaining = mutableListOfLogSingleOfIntAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("batteryTimeRemaining", "batteryTimeRemaining", reader)
          // The bit is cleared only after a successful read. If a name appears twice, the later
          // value overwrites the earlier one and the bit is already clear.
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          cellVoltages = mutableMapOfIntMutableListOfLogSingleOfIntAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("cellVoltages", "cellVoltages", reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          chargeRemaining = mutableListOfLogSingleOfIntAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("chargeRemaining", "chargeRemaining", reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          chargeRemainingInPercent = mutableListOfLogSingleOfIntAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("chargeRemainingInPercent", "chargeRemainingInPercent",
              reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          current = mutableListOfLogSingleOfIntAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("current", "current", reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          fullChargeCapacity = mutableListOfLogSingleOfIntAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("fullChargeCapacity", "fullChargeCapacity", reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          // An explicit JSON null still clears the bit. As a result, null is passed to the
          // constructor instead of the parameter's default value.
          index = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
          logEndInstant = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000080.inv()
        }
        8 -> {
          logStartInstant = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000100.inv()
        }
        9 -> {
          numberOfCells = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000200.inv()
        }
        10 -> {
          numberOfDischarges = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000400.inv()
        }
        11 -> {
          temperature = mutableListOfLogSingleOfFloatAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("temperature", "temperature", reader)
          mask0 = mask0 and 0x00000800.inv()
        }
        // Reads the value through the primitive adapter, then turns a null result into the same
        // unexpected-null failure used for the lists.
        12 -> {
          version = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("version", "version", reader)
          mask0 = mask0 and 0x00001000.inv()
        }
        13 -> {
          voltage = mutableListOfLogSingleOfIntAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("voltage", "voltage", reader)
          mask0 = mask0 and 0x00002000.inv()
        }
      }
    }
    reader.endObject()
    // 0xffffc000 is the mask with bits 0 through 13 all cleared, meaning all 14 names were seen.
    // For example, JSON lacking only "version" leaves 0x1000 set, gives 0xffffd000, and takes the
    // else path. The !! assertions below hold because every non-null branch already rejected null.
    if (mask0 == 0xffffc000.toInt()) {
      // All parameters with defaults are present.
      return SingleBatteryLog(
          batteryTimeRemaining = batteryTimeRemaining!!,
          cellVoltages = cellVoltages!!,
          chargeRemaining = chargeRemaining!!,
          chargeRemainingInPercent = chargeRemainingInPercent!!,
          current = current!!,
          fullChargeCapacity = fullChargeCapacity!!,
          index = index,
          logEndInstant = logEndInstant,
          logStartInstant = logStartInstant,
          numberOfCells = numberOfCells,
          numberOfDischarges = numberOfDischarges,
          temperature = temperature!!,
          version = version!!,
          voltage = voltage!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor, which will use the Kotlin default values for any mask
      // bit set to 1.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          SingleBatteryLog::class.java.getDeclaredConstructor(List::class.java, Map::class.java, List::class.java,
          List::class.java, List::class.java, List::class.java, Int::class.javaObjectType,
          Long::class.javaObjectType, Long::class.javaObjectType, Int::class.javaObjectType,
          Int::class.javaObjectType, List::class.java, Int::class.java, List::class.java, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Argument order must match the parameter types listed in the lookup above. The mask tells
      // the constructor which arguments to replace with defaults; values for missing names are
      // null (or 0 for version) and are ignored. The trailing null fills the marker slot.
      return localConstructor.newInstance(
          batteryTimeRemaining,
          cellVoltages,
          chargeRemaining,
          chargeRemainingInPercent,
          current,
          fullChargeCapacity,
          index,
          logEndInstant,
          logStartInstant,
          numberOfCells,
          numberOfDischarges,
          temperature,
          version,
          voltage,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Writes one JSON object whose names follow the options order, although fromJson does not depend
   * on that order.
   */
  override fun toJson(writer: JsonWriter, value_: SingleBatteryLog?) {
    // This adapter does not accept a null value itself. Callers that need to write null must wrap
    // it with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("batteryTimeRemaining")
    mutableListOfLogSingleOfIntAdapter.toJson(writer, value_.batteryTimeRemaining)
    writer.name("cellVoltages")
    mutableMapOfIntMutableListOfLogSingleOfIntAdapter.toJson(writer, value_.cellVoltages)
    writer.name("chargeRemaining")
    mutableListOfLogSingleOfIntAdapter.toJson(writer, value_.chargeRemaining)
    writer.name("chargeRemainingInPercent")
    mutableListOfLogSingleOfIntAdapter.toJson(writer, value_.chargeRemainingInPercent)
    writer.name("current")
    mutableListOfLogSingleOfIntAdapter.toJson(writer, value_.current)
    writer.name("fullChargeCapacity")
    mutableListOfLogSingleOfIntAdapter.toJson(writer, value_.fullChargeCapacity)
    writer.name("index")
    // Nullable properties are delegated to the boxed adapters, which are given the null value as
    // it is rather than having a default substituted.
    nullableIntAdapter.toJson(writer, value_.index)
    writer.name("logEndInstant")
    nullableLongAdapter.toJson(writer, value_.logEndInstant)
    writer.name("logStartInstant")
    nullableLongAdapter.toJson(writer, value_.logStartInstant)
    writer.name("numberOfCells")
    nullableIntAdapter.toJson(writer, value_.numberOfCells)
    writer.name("numberOfDischarges")
    nullableIntAdapter.toJson(writer, value_.numberOfDischarges)
    writer.name("temperature")
    mutableListOfLogSingleOfFloatAdapter.toJson(writer, value_.temperature)
    writer.name("version")
    // version always has a value, so the primitive adapter writes it without a null check.
    intAdapter.toJson(writer, value_.version)
    writer.name("voltage")
    mutableListOfLogSingleOfIntAdapter.toJson(writer, value_.voltage)
    writer.endObject()
  }
}
