/*
 * Converts a Success reply between JSON and objects through a Moshi JsonAdapter. fromJson reads
 * janus, transaction, data and rawText, records in a bit mask whether data was present, and then
 * picks either the plain constructor or a default-argument constructor found by reflection and
 * cached for later calls. rawText is assigned after construction, only when its key was read;
 * toJson writes all four keys in order.
 */
package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BettyResponse_SuccessJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BettyResponse.Success>() {
  private val options: JsonReader.Options = JsonReader.Options.of("janus", "transaction",
      "data", "rawText")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "janus")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "transaction")

  private val nullableBettyResponseDataAdapter: JsonAdapter<BettyResponseData?> =
      moshi.adapter(BettyResponseData::class.java, emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<BettyResponse.Success>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("BettyResponse.Success").append(')') }

  override fun fromJson(reader: JsonReader): BettyResponse.Success {
      reader.beginObject()
      var janus: String? = null
      var transaction: String? = null
      var data: BettyResponseData? = null
      var rawText: String? = null
      var rawText_set = false
      // Every bit starts set, marking each parameter as one that takes its declared default; bit 2
      // stands for data, the third constructor parameter.
      var mask0 = -1
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> janus = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("janus", "janus", reader)
          1 -> transaction = nullableStringAdapter.fromJson(reader)
          2 -> {
            data = nullableBettyResponseDataAdapter.fromJson(reader)
            // data was given, so its default value is not needed
            mask0 = mask0 and 0xfffffffb.toInt()
          }
          3 -> {
            rawText = nullableStringAdapter.fromJson(reader)
            rawText_set = true
          }
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
    reader.endObject()
    val localJanus = janus
    // -5 is -1 with bit 2 (value 4) cleared, so it holds only when the data key was read, even as
    // an explicit null. Example: {"janus":"ack","data":null} gives mask -5 and the plain
    // constructor with data null, while {"janus":"ack"} keeps -1 and takes the else branch.
    return (if (mask0 == -5) {
      if (localJanus == null) {
        throw Util.missingProperty("janus", "janus", reader)
      }
      BettyResponse.Success(
          janus = localJanus,
          transaction = transaction,
          data = data
      )
    } else {
      // Looks up the constructor taking the three values plus an int mask and a marker; while bit
      // 2 is still set in the mask, it fills data from its declared default.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this@BettyResponse_SuccessJsonAdapter.constructorRef ?:
          BettyResponse.Success::class.java.getDeclaredConstructor(java.lang.String::class.java,
          java.lang.String::class.java, BettyResponseData::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this@BettyResponse_SuccessJsonAdapter.constructorRef = it
          }

      // The mask is passed as read, and null goes in the marker position.
      localConstructor.newInstance(
          localJanus ?: throw Util.missingProperty("janus", "janus", reader),
          transaction,
          data,
          mask0,
          null
      )
    }).apply {
      if (rawText_set) {
        this.rawText = rawText
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: BettyResponse.Success?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("janus")
    stringAdapter.toJson(writer, value_.janus)
    writer.name("transaction")
    nullableStringAdapter.toJson(writer, value_.transaction)
    writer.name("data")
    nullableBettyResponseDataAdapter.toJson(writer, value_.data)
    writer.name("rawText")
    nullableStringAdapter.toJson(writer, value_.rawText)
    writer.endObject()
  }
}
