/*
 * Converts GimbalLog to and from JSON with Moshi, using one typed delegate adapter per field.
 * Reading collects each known field into a local and tracks in a bit mask which fields were
 * present. If every field was present it calls the primary constructor; otherwise it calls
 * Kotlin's synthetic defaults constructor, so the data class defaults fill the gaps. Writing emits
 * all six fields in declaration order.
 */
package com.selbenex.pilotcore.model.log.gimbal

import com.selbenex.pilotkit.model.log.flight.LogTriple
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class GimbalLogJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GimbalLog>() {
  /**
   * The order of names here fixes the indices that selectName returns below, with 0 for attitude
   * through 5 for version.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("attitude", "logEndInstant",
      "logStartInstant", "index", "serial", "version")

  /**
   * Reads the field as a List of LogTriple with boxed Float parts; the trailing name only appears
   * in error messages.
   */
  private val mutableListOfLogTripleOfFloatFloatFloatAdapter:
      JsonAdapter<MutableList<LogTriple<Float, Float, Float>>> =
      moshi.adapter<MutableList<LogTriple<Float, Float, Float>>>(Types.newParameterizedType(List::class.java,
      Types.newParameterizedType(LogTriple::class.java, Float::class.javaObjectType,
      Float::class.javaObjectType, Float::class.javaObjectType)), emptySet(), "attitude")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "logEndInstant")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "index")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "serial")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "version")

  /**
   * The defaults constructor is looked up reflectively the first time it is needed and then
   * cached; volatile so other threads see the stored reference.
   */
  @Volatile
  private var constructorRef: Constructor<GimbalLog>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("GimbalLog").append(')')
    }

  override fun fromJson(reader: JsonReader): GimbalLog {
    var attitude: MutableList<LogTriple<Float, Float, Float>>? = null
    var logEndInstant: Long? = null
    var logStartInstant: Long? = null
    var index: Int? = null
    var serial: String? = null
    // This is only a placeholder: when version is absent its mask bit stays set, and the defaults
    // constructor substitutes 2 instead of this 0.
    var version: Int? = 0
    // One bit per field, bits 0 to 5 in options order. All bits start set, meaning absent, and
    // each read clears its bit. A repeated name just overwrites the local, since its bit is
    // already clear.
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
            attitude = mutableListOfLogTripleOfFloatFloatFloatAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("attitude", "attitude", reader)
            // Clears bit 0, so for example -1 becomes 0xfffffffe.
            mask0 = mask0 and (1.inv())
          }
          1 -> {
            logEndInstant = nullableLongAdapter.fromJson(reader)
            mask0 = mask0 and (1.shl(1).inv())
          }
          2 -> {
            logStartInstant = nullableLongAdapter.fromJson(reader)
            mask0 = mask0 and (1.shl(2).inv())
          }
          3 -> {
            index = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and (1.shl(3).inv())
          }
          4 -> {
            serial = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and (1.shl(4).inv())
          }
          5 -> {
            version = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version",
                reader)
            mask0 = mask0 and (1.shl(5).inv())
          }
        }
    }
    reader.endObject()
    // This is true only if all six names were seen, because six cleared low bits leave 0xffffffc0.
    // For example, with only attitude and index read, mask0 is -1 and not 1 and not 8, which is
    // 0xfffffff6, so the else branch runs.
    if (mask0 == 0xffffffc0.toInt()) {
      // All parameters with defaults are provided, it is safe to use the constructor directly.
      return GimbalLog(
          attitude = attitude!!,
          logEndInstant = logEndInstant,
          logStartInstant = logStartInstant,
          index = index,
          serial = serial,
          version = version!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<GimbalLog> = this.constructorRef ?:
          GimbalLog::class.java.getDeclaredConstructor(List::class.java, Long::class.javaObjectType,
          Long::class.javaObjectType, Int::class.javaObjectType, String::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // Passes mask0 so the constructor uses the default for each set bit and ignores the null or
      // 0 placeholder given for that field; the final marker argument is always null.
      return localConstructor.newInstance(
          attitude,
          logEndInstant,
          logStartInstant,
          index,
          serial,
          version,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: GimbalLog?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null fields go through their nullable adapters, so whether they appear as JSON null depends
    // on the writer's null handling.
    writer.beginObject()
    writer.name("attitude")
    mutableListOfLogTripleOfFloatFloatFloatAdapter.toJson(writer, value_.attitude)
    writer.name("logEndInstant")
    nullableLongAdapter.toJson(writer, value_.logEndInstant)
    writer.name("logStartInstant")
    nullableLongAdapter.toJson(writer, value_.logStartInstant)
    writer.name("index")
    nullableIntAdapter.toJson(writer, value_.index)
    writer.name("serial")
    nullableStringAdapter.toJson(writer, value_.serial)
    writer.name("version")
    intAdapter.toJson(writer, value_.version)
    writer.endObject()
  }
}
