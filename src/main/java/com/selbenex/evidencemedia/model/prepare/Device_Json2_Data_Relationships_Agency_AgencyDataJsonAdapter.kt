/*
 * Reads and writes AgencyData as a JSON object with the string keys id and type, using one String
 * adapter for both. id is required, while type may be absent. When type is absent, construction
 * goes through the defaults constructor so that the default declared for type applies. A bit mask
 * records whether type was read, and the reflective constructor is looked up once and then reused.
 */
package com.selbenex.evidencemedia.model.prepare

import com.selbenex.evidencemedia.model.prepare.Device.Json2.Data.Relationships.Agency.AgencyData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class Device_Json2_Data_Relationships_Agency_AgencyDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<AgencyData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "id")

  @Volatile
  private var constructorRef: Constructor<AgencyData>? = null

  public override fun toString(): String = buildString(71) {
      append("GeneratedJsonAdapter(").append("Device.Json2.Data.Relationships.Agency.AgencyData").append(')') }

  public override fun fromJson(reader: JsonReader): AgencyData {
    // All bits start set. Reading type clears bit 1, which gives 0xfffffffd, so if bit 1 is still
    // set at the end, type was never seen.
    var mask0 = -1
    var id: String? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // When type arrived, the plain constructor is enough and type!! cannot fail, because the mask
    // bit is cleared only right after type gets a non-null value.
    return if (mask0 == 0xfffffffd.toInt()) {
      AgencyData(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        type = type!!
      )
    } else {
      // Example: the input {"id":"a"} leaves the mask at -1, so this path passes type as null with
      // bit 1 set and the default for type is used. Because of the volatile cache, a race between
      // threads at most repeats the lookup.
      val localConstructorRef = this.constructorRef ?: AgencyData::class.java.getDeclaredConstructor(
          String::class.java, String::class.java,
          Int::class.javaPrimitiveType ?: Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      localConstructorRef.newInstance(id ?: throw Util.missingProperty("id", "id", reader), type,
          mask0, null)
    }
  }

  public override fun toJson(writer: JsonWriter, value_: AgencyData?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
