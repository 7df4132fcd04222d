/*
 * Converts LoginConfig to and from a JSON object with an idps list of strings and a realm string,
 * passing each value through an adapter taken from the Moshi instance at construction. Reading
 * accepts the keys in any order and holds them in nullable locals until the object closes, then
 * builds the config. Writing emits idps and then realm.
 */
package com.selbenex.pilotcore.model.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class LoginConfigJsonAdapter(moshi: Moshi) : JsonAdapter<LoginConfig>() {
    /**
     * selectName returns a position in this list, so the when branches 0 and 1 in fromJson depend
     * on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("idps", "realm")
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "idps")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "realm")

    override fun toString(): String = buildString(33) { append("GeneratedJsonAdapter(").append("LoginConfig").append(')') }

    override fun fromJson(reader: JsonReader): LoginConfig {
        var idps: List<String>? = null
        var realm: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present with a JSON null fails here, which is a different error
                // from a key that is absent.
                0 -> idps = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("idps", "idps", reader)
                1 -> realm = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("realm", "realm", reader)
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra fields in the
                    // input are ignored rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key appears twice, its last value wins; a missing key throws only here, after the
        // whole object has been consumed.
        return LoginConfig(
            idps = idps ?: throw Util.missingProperty("idps", "idps", reader),
            realm = realm ?: throw Util.missingProperty("realm", "realm", reader))
    }

    override fun toJson(writer: JsonWriter, value_: LoginConfig?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("idps")
        listOfStringAdapter.toJson(writer, value_.idps)
        writer.name("realm")
        stringAdapter.toJson(writer, value_.realm)
        writer.endObject()
    }
}
