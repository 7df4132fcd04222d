/*
 * Reads and writes Device.Json2.Data.Attributes, with friendlyName and serial required and model
 * optional. While reading, a bit mask records whether model was present. If it was, the normal
 * constructor is called. If not, a constructor that also takes the mask is found once by
 * reflection and cached, so model gets its declared default. Writing always emits all three
 * strings.
 */
package com.selbenex.evidencemedia.model.prepare

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class Device_Json2_Data_AttributesJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Device.Json2.Data.Attributes>() {
    /**
     * Indexes 0, 1 and 2 match friendlyName, serial and model, and one String adapter serves all
     * three.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("friendlyName", "serial", "model")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "friendlyName")

    @Volatile
    private var constructorRef: Constructor<Device.Json2.Data.Attributes>? = null

    override fun fromJson(reader: JsonReader): Device.Json2.Data.Attributes {
        var friendlyName_: String? = null
        var serial_: String? = null
        var model_: String? = null
        // Starting at -1 sets every bit, marking the defaultable parameter as not yet supplied,
        // and only bit 2, for model, is ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> friendlyName_ =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("friendlyName", "friendlyName", reader)
                1 -> serial_ =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serial", "serial", reader)
                2 -> {
                    model_ = stringAdapter.fromJson(reader)
                    // An explicit null model fails instead of falling back to the default.
                    if (model_ == null) {
                        throw Util.unexpectedNull("model", "model", reader)
                    }
                    // $mask and 0xfffffffb is inverted to set the bit for this parameter to 0.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown members are dropped name and value together, so they never affect
                    // the mask.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // E.g. with model present, mask0 is -1 and 0xfffffffb, which equals 0xfffffffb, so this
        // branch runs; without model, mask0 stays -1 and the reflective path below is taken.
        if (mask0 == 0xfffffffb.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Device.Json2.Data.Attributes(
                friendlyName = friendlyName_ ?: throw Util.missingProperty("friendlyName", "friendlyName", reader),
                serial = serial_ ?: throw Util.missingProperty("serial", "serial", reader),
                model = model_ as String
            )
        }
        // Reflectively invoke the synthetic defaults constructor (lazily looked-up), because there was at least one
        // used parameter with a default
        @Suppress("UNCHECKED_CAST")
        val constructor = this.constructorRef ?: Device.Json2.Data.Attributes::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // Arguments follow the looked-up parameter types: the two required strings, model_ (still
        // null here and ignored because its bit is set), mask0 telling the constructor to apply
        // model's default, and null for the marker slot.
        return constructor.newInstance(
            friendlyName_ ?: throw Util.missingProperty("friendlyName", "friendlyName", reader),
            serial_ ?: throw Util.missingProperty("serial", "serial", reader),
            model_,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: Device.Json2.Data.Attributes?) {
        // Null input throws, and wrapping with nullSafe() is needed to write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("friendlyName")
        stringAdapter.toJson(writer, value_.friendlyName)
        writer.name("serial")
        stringAdapter.toJson(writer, value_.serial)
        // model is written even when it holds the default, so the output always has all three
        // members.
        writer.name("model")
        stringAdapter.toJson(writer, value_.model)
        writer.endObject()
    }

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("Device.Json2.Data.Attributes").append(')')
    }
}
