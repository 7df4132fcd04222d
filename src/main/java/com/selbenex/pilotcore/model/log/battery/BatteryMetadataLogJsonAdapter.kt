/*
 * Converts a BatteryMetadataLog to and from a JSON object with six named fields, handing string
 * and int values to adapters taken from the Moshi instance. While reading, a bitmask records which
 * fields appeared. If all six were read, the primary constructor is called directly. Otherwise a
 * reflective default-argument constructor receives the mask and is cached in a volatile field for
 * later reads. Writing emits every field in a fixed order, and explicit nulls are rejected in both
 * directions.
 */
package com.selbenex.pilotcore.model.log.battery

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BatteryMetadataLogJsonAdapter(moshi: Moshi) : JsonAdapter<BatteryMetadataLog>() {
  /**
   * The index selectName returns is the position in this list, so this order must match the
   * numbered branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("firmwareVersion",
      "fullChargeCapacity",
      "index", "lifetimeRemaining", "numberOfDischarges", "serial")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "firmwareVersion")

  /**
   * One primitive int adapter serves all four numeric properties.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "fullChargeCapacity")

  /**
   * Volatile so a constructor cached by one thread is visible to others; concurrent first reads
   * may each look it up, which only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<BatteryMetadataLog>? = null


  override fun toString(): String = StringBuilder(40)
      .append("GeneratedJsonAdapter(").append("BatteryMetadataLog").append(')')
      .toString()


  override fun fromJson(reader: JsonReader): BatteryMetadataLog {
    var firmwareVersion: String? = null
    // These zeros are placeholders; when a key is absent its mask bit stays set and the
    // constructor uses the property's own default instead.
    var fullChargeCapacity: Int? = 0
    var index: Int? = 0
    var lifetimeRemaining: Int? = 0
    var numberOfDischarges: Int? = 0
    var serial: String? = null
    // A cleared bit marks a property that was read from the JSON
    var mask = 0xffffffff.toInt()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped with their whole value, so extra fields do not break parsing.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null here throws rather than being stored, since the property is non-null.
          firmwareVersion = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("firmwareVersion", "firmwareVersion", reader)
          mask = mask and (0x1.inv())
        }
        1 -> {
          fullChargeCapacity = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("fullChargeCapacity", "fullChargeCapacity", reader)
          mask = mask and (0x2.inv())
        }
        2 -> {
          index = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("index", "index", reader)
          mask = mask and (0x4.inv())
        }
        3 -> {
          lifetimeRemaining = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("lifetimeRemaining", "lifetimeRemaining", reader)
          mask = mask and (0x8.inv())
        }
        4 -> {
          numberOfDischarges = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("numberOfDischarges", "numberOfDischarges", reader)
          mask = mask and (0x10.inv())
        }
        5 -> {
          serial = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("serial", "serial", reader)
          mask = mask and (0x20.inv())
        }
      }
    }
    reader.endObject()
    // When all six keys were read, bits 0x1 through 0x20 are cleared and the mask becomes
    // 0xffffffc0; if "serial" is missing, the mask stays 0xffffffe0 and parsing takes the
    // reflective branch.
    if (mask == 0xffffffc0.toInt()) {
      // Reaching this branch means every variable was assigned, so the non-null assertions and
      // zero fallbacks cannot trigger.
      return BatteryMetadataLog(
          firmwareVersion = firmwareVersion!!,
          fullChargeCapacity = fullChargeCapacity ?: 0,
          index = index ?: 0,
          lifetimeRemaining = lifetimeRemaining ?: 0,
          numberOfDischarges = numberOfDischarges ?: 0,
          serial = serial!!
      )
    } else {
      // The signature is the six properties, then an int mask, then the marker type, as Kotlin
      // emits for constructors with default arguments.
      val localConstructor: Constructor<BatteryMetadataLog> = this.constructorRef ?:
          BatteryMetadataLog::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // Each set bit tells the constructor to replace that argument with its default, and the
      // trailing null fills the marker parameter.
      return localConstructor.newInstance(firmwareVersion, fullChargeCapacity, index, lifetimeRemaining, numberOfDischarges,
          serial, mask, null)
    }
  }


  override fun toJson(writer: JsonWriter, value_: BatteryMetadataLog?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("firmwareVersion")
    stringAdapter.toJson(writer, value_.firmwareVersion)
    writer.name("fullChargeCapacity")
    intAdapter.toJson(writer, value_.fullChargeCapacity)
    writer.name("index")
    intAdapter.toJson(writer, value_.index)
    writer.name("lifetimeRemaining")
    intAdapter.toJson(writer, value_.lifetimeRemaining)
    writer.name("numberOfDischarges")
    intAdapter.toJson(writer, value_.numberOfDischarges)
    writer.name("serial")
    stringAdapter.toJson(writer, value_.serial)
    writer.endObject()
  }
}
