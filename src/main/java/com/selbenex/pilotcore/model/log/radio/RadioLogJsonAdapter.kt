/*
 * Converts RadioLog to and from JSON with Moshi. Reading stores each known field in a local and
 * records in a bit mask which fields appeared. If all ten appeared it calls the primary
 * constructor. Otherwise it calls the Kotlin defaults constructor, found by reflection and cached,
 * so absent fields get their declared defaults. Writing emits every property through the same
 * per-type adapters, which are built once when the adapter is created.
 */
package com.selbenex.pilotcore.model.log.radio

import com.selbenex.pilotkit.model.log.flight.LogSingle
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RadioLogJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RadioLog>() {
  /**
   * Each name's position is the index selectName returns, which chooses a branch in fromJson and
   * the mask bit it clears, so reordering this list means changing both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("logStartInstant",
      "logEndInstant", "dataRate", "frequency", "noise", "cellularSignalPercent",
      "remoteSignalPercent", "videoSignalPercent", "serial", "version")

  /**
   * The last argument names the field in Moshi's lookup errors; this adapter also reads and writes
   * logEndInstant.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "logStartInstant")

  private val mutableListOfLogSingleOfDoubleAdapter: JsonAdapter<MutableList<LogSingle<Double>>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, Types.newParameterizedType(
      LogSingle::class.java, Double::class.javaObjectType)), emptySet(), "dataRate")

  /**
   * All five Int list fields share this adapter; frequency is only the label passed to lookup.
   */
  private val mutableListOfLogSingleOfIntAdapter: JsonAdapter<MutableList<LogSingle<Int>>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, Types.newParameterizedType(
      LogSingle::class.java, Int::class.javaObjectType)), emptySet(), "frequency")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "serial")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "version")

  /**
   * Set on the first decode that lacks some field and reused afterwards; volatile so other threads
   * see the stored constructor.
   */
  @Volatile
  private var constructorRef: Constructor<RadioLog>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("RadioLog").append(')') }

  override fun fromJson(reader: JsonReader): RadioLog {
    var logStartInstant: Long? = null
    var logEndInstant: Long? = null
    var dataRate: MutableList<LogSingle<Double>>? = null
    var frequency: MutableList<LogSingle<Int>>? = null
    var noise: MutableList<LogSingle<Int>>? = null
    var cellularSignalPercent: MutableList<LogSingle<Int>>? = null
    var remoteSignalPercent: MutableList<LogSingle<Int>>? = null
    var videoSignalPercent: MutableList<LogSingle<Int>>? = null
    var serial: String? = null
    // Zero is only a placeholder: when version is absent its bit stays set and the defaults
    // constructor uses the declared default instead.
    var version: Int? = 0
    // Starts with every bit set; reading a field clears its bit, bit 0 for logStartInstant up to
    // bit 9 for version, so a bit still set marks an absent field.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null still clears the bit, so the property becomes null rather than
          // its default; a repeated name overwrites the earlier value.
          logStartInstant = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          logEndInstant = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // A null list is rejected with a JsonDataException naming the field, because the
          // property is non-null.
          dataRate = mutableListOfLogSingleOfDoubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("dataRate", "dataRate", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          frequency = mutableListOfLogSingleOfIntAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("frequency", "frequency", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          noise = mutableListOfLogSingleOfIntAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("noise", "noise", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          cellularSignalPercent = mutableListOfLogSingleOfIntAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("cellularSignalPercent", "cellularSignalPercent", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          remoteSignalPercent = mutableListOfLogSingleOfIntAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("remoteSignalPercent", "remoteSignalPercent", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          videoSignalPercent = mutableListOfLogSingleOfIntAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("videoSignalPercent", "videoSignalPercent", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          serial = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          version = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version",
              reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffc00 is -1 with its low ten bits cleared, so it means all ten fields were read. A
    // document holding only serial and version leaves 0xfffffcff, so bits 0 to 7 send the first
    // eight properties to their defaults.
    if (mask0 == 0xfffffc00.toInt()) {
      // Every parameter was present, so the primary constructor can be called directly.
      return RadioLog(
          logStartInstant,
          logEndInstant,
          dataRate!!,
          frequency!!,
          noise!!,
          cellularSignalPercent!!,
          remoteSignalPercent!!,
          videoSignalPercent!!,
          serial,
          version!!
      )
    }
    // Reflectively invoke the synthetic defaults constructor.
    var localConstructor = constructorRef
    // Reading the field into a local means the check and the call use the same reference;
    // concurrent first calls may each look up and store an equivalent constructor.
    if (localConstructor == null) {
      // The ten property types come first, followed by an int mask and the marker, matching the
      // constructor Kotlin generates for default arguments; the second int is the mask.
      localConstructor = RadioLog::class.java.getDeclaredConstructor(Long::class.javaObjectType,
          Long::class.javaObjectType, MutableList::class.java, MutableList::class.java,
          MutableList::class.java, MutableList::class.java, MutableList::class.java,
          MutableList::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = localConstructor
    }
    // mask0 tells the constructor which arguments to replace with defaults, so the nulls held for
    // absent lists are never stored.
    return localConstructor.newInstance(
      logStartInstant,
      logEndInstant,
      dataRate,
      frequency,
      noise,
      cellularSignalPercent,
      remoteSignalPercent,
      videoSignalPercent,
      serial,
      version,
      mask0,
      /* DefaultConstructorMarker */ null
    )
  }

  override fun toJson(writer: JsonWriter, value: RadioLog?) {
    // A null RadioLog is rejected here; wrapping this adapter with nullSafe writes it as JSON null
    // instead.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All ten names are written in the order of options whatever the values; whether null instants
    // or a null serial appear depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("logStartInstant")
    nullableLongAdapter.toJson(writer, value.logStartInstant)
    writer.name("logEndInstant")
    nullableLongAdapter.toJson(writer, value.logEndInstant)
    writer.name("dataRate")
    mutableListOfLogSingleOfDoubleAdapter.toJson(writer, value.dataRate)
    writer.name("frequency")
    mutableListOfLogSingleOfIntAdapter.toJson(writer, value.frequency)
    writer.name("noise")
    mutableListOfLogSingleOfIntAdapter.toJson(writer, value.noise)
    writer.name("cellularSignalPercent")
    mutableListOfLogSingleOfIntAdapter.toJson(writer, value.cellularSignalPercent)
    writer.name("remoteSignalPercent")
    mutableListOfLogSingleOfIntAdapter.toJson(writer, value.remoteSignalPercent)
    writer.name("videoSignalPercent")
    mutableListOfLogSingleOfIntAdapter.toJson(writer, value.videoSignalPercent)
    writer.name("serial")
    nullableStringAdapter.toJson(writer, value.serial)
    writer.name("version")
    intAdapter.toJson(writer, value.version)
    writer.endObject()
  }
}
