/*
 * Serialises OwnerData as a JSON object with the string keys id and type, using one String adapter
 * for both values. id must be present and non-null. type may be left out, and then the object is
 * built through the defaults constructor so that the default declared for type is used. Writing
 * always emits both keys, id first.
 */
package com.selbenex.evidencemedia.model.prepare

import com.selbenex.evidencemedia.model.prepare.Device.Json2.Data.Relationships.Owner.OwnerData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class Device_Json2_Data_Relationships_Owner_OwnerDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<OwnerData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "id")

  @Volatile
  private var constructorRef: Constructor<OwnerData>? = null

  public override fun toString(): String = buildString(69) {
      append("GeneratedJsonAdapter(").append("Device.Json2.Data.Relationships.Owner.OwnerData").append(')') }

  public override fun fromJson(reader: JsonReader): OwnerData {
    // Tracks which optional parameters were supplied. -1 means none were, and reading type clears
    // bit 1, so 0xfffffffd means type arrived.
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
    // Only type is tracked in the mask. id is checked separately through missingProperty on both
    // paths, so a missing id fails the same way whether or not type was given.
    return if (mask0 == 0xfffffffd.toInt()) {
      OwnerData(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        type = type!!
      )
    } else {
      // For {"id":"x"} the mask stays -1, so type goes in as null with bit 1 set and the
      // constructor fills in its default. The Constructor is cached in the volatile field, and
      // concurrent first calls can at most look it up more than once.
      val localConstructorRef = this.constructorRef ?: OwnerData::class.java.getDeclaredConstructor(
          String::class.java, String::class.java, Int::class.javaPrimitiveType ?: Integer.TYPE,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructorRef.newInstance(id ?: throw Util.missingProperty("id", "id", reader), type,
          mask0, null)
    }
  }

  public override fun toJson(writer: JsonWriter, value_: OwnerData?): Unit {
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
