/*
 * Reads and writes an ApprovedFirmware with a required "aircraftFirmware" and an optional,
 * nullable "controllerFirmware". Because controllerFirmware has a default, reading records in a
 * bit mask whether its key appeared. When the key is present, the normal constructor gets the
 * value that was read, which may be null. When it is absent, a reflected constructor that takes
 * the mask and a marker lets the class fill in its own default.
 */
package com.selbenex.pilotcore.model.firmware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class FirmwareCompatibility_ApprovedFirmwareJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FirmwareCompatibility.ApprovedFirmware>() {
  private val options: JsonReader.Options = JsonReader.Options.of("aircraftFirmware",
      "controllerFirmware")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "aircraftFirmware")

  /**
   * Unlike stringAdapter, this adapter accepts null, since an explicit null controllerFirmware is
   * allowed.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "controllerFirmware")

  @Volatile
  private var constructorRef: Constructor<FirmwareCompatibility.ApprovedFirmware>? = null

  public override fun toString(): String = buildString(60) {
      append("GeneratedJsonAdapter(").append("FirmwareCompatibility.ApprovedFirmware").append(')') }

  public override fun fromJson(reader: JsonReader): FirmwareCompatibility.ApprovedFirmware {
    var aircraftFirmware: String? = null
    var controllerFirmware: String? = null
    // All bits set means no defaulted parameter has been supplied yet. Bit 1 (value 2) stands for
    // controllerFirmware.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> aircraftFirmware = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("aircraftFirmware", "aircraftFirmware", reader)

        1 -> {
          controllerFirmware = nullableStringAdapter.fromJson(reader)
          // Clearing bit 1 marks the key as present, even when its value is null: -1 and
          // 0xfffffffd gives -3.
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
    // This holds only when controllerFirmware was read. {"aircraftFirmware":"1.0"} leaves the mask
    // at -1 and takes the else branch.
    if (mask0 == 0xfffffffd.toInt()) {
      return FirmwareCompatibility.ApprovedFirmware(
          aircraftFirmware = aircraftFirmware ?: throw Util.missingProperty("aircraftFirmware",
              "aircraftFirmware", reader),
          controllerFirmware = controllerFirmware
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<FirmwareCompatibility.ApprovedFirmware> =
          this.constructorRef ?:
          FirmwareCompatibility.ApprovedFirmware::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The mask still has bit 1 set, so the constructor applies the declared default for
      // controllerFirmware. The trailing null fills the marker parameter.
      return localConstructor.newInstance(
          aircraftFirmware ?: throw Util.missingProperty("aircraftFirmware", "aircraftFirmware",
              reader),
          controllerFirmware,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: FirmwareCompatibility.ApprovedFirmware?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("aircraftFirmware")
    stringAdapter.toJson(writer, value_.aircraftFirmware)
    // The key is written even when controllerFirmware is null. Whether a JSON null then appears
    // depends on the writer's null-serialization setting.
    writer.name("controllerFirmware")
    nullableStringAdapter.toJson(writer, value_.controllerFirmware)
    writer.endObject()
  }
}
