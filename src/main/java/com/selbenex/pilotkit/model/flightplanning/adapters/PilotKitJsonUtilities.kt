/*
 * Gives flight-planning JSON adapters shared helpers for reading and writing single fields with
 * Moshi's streaming reader and writer. Readers turn a JSON null into a Kotlin null, while writers
 * drop a null field, writing neither its name nor a value. Locations, lists and arbitrary values
 * are serialized to a string by an adapter, copied into a caller-supplied Buffer and spliced into
 * the output as raw JSON. All adapters live in companion lateinit properties, which must be
 * assigned before any helper that uses them runs.
 */
package com.selbenex.pilotkit.model.flightplanning.adapters

import com.selbenex.pilotkit.model.flightplanning.FlightPlanAction
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.StopPoint
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import java.nio.charset.Charset
import java.util.Date
import okio.Buffer

interface PilotKitJsonUtilities {
    /**
     * The nullable primitive readers go through hasValue, so a null token is consumed instead of
     * making nextBoolean, nextString or nextInt throw.
     */
    fun readBoolean(reader: JsonReader): Boolean? = hasValue(reader) { reader.nextBoolean() }

    fun readString(reader: JsonReader): String? = hasValue(reader) { reader.nextString() }

    /**
     * Rfc3339DateJsonAdapter already reads a JSON null as null, so no hasValue wrapper is needed.
     */
    fun readDate(reader: JsonReader): Date? = dateAdapter.fromJson(reader)

    fun readInt(reader: JsonReader): Int? = hasValue(reader) { reader.nextInt() }

    fun readLocation(reader: JsonReader): Location? = locationAdapter.fromJson(reader)

    /**
     * A null from the adapter becomes an empty list, so callers never get null here.
     */
    fun readLocationList(reader: JsonReader) = locationListAdapter.fromJson(reader) ?: emptyList()

    fun readNestedLocationList(reader: JsonReader) = nestedLocationListAdapter.fromJson(reader) ?: emptyList()

    /**
     * The value is read as a double and then narrowed, so it can lose precision or range: 1e40
     * becomes Float Infinity.
     */
    fun readFloat(reader: JsonReader): Float? = hasValue<Float>(reader) {
        reader.nextDouble().toFloat()
    }

    /**
     * An adapter is looked up from encoder on every call.
     */
    fun <T> read(type: Class<T>, reader: JsonReader): T? {
        return encoder
            .adapter<T>(type)
            .fromJson(reader)
    }

    fun write(name: String, writer: JsonWriter, value: Boolean?) {
        value?.let {
            writer.name(name)
            writer.value(it)
        }
    }

    fun write(name: String, writer: JsonWriter, value: String?) {
        value?.let {
            writer.name(name)
            writer.value(it)
        }
    }

    fun write(name: String, writer: JsonWriter, value: Date?) {
        value?.let {
            writer.name(name)
            dateAdapter.toJson(writer, it)
        }
    }

    fun write(name: String, writer: JsonWriter, value: Int?) {
        value?.let {
            writer.name(name)
            writer.value(it)
        }
    }

    fun write(name: String, writer: JsonWriter, value: Long?) {
        value?.let {
            writer.name(name)
            writer.value(it)
        }
    }

    fun write(name: String, writer: JsonWriter, value: Double?) {
        value?.let {
            writer.name(name)
            writer.value(it)
        }
    }

    fun write(name: String, writer: JsonWriter, value: Float?) {
        value?.let {
            writer.name(name)
            writer.value(it)
        }
    }

    fun write(name: String, buffer: Buffer, writer: JsonWriter, value: Location?) {
        value?.let {
            writer.name(name)
            // The buffer is reused across calls, so it is cleared first; otherwise leftover bytes
            // would be spliced into this field's value.
            buffer.clear()
            buffer.writeString(locationAdapter.toJson(it), Charset.defaultCharset())
            // value(BufferedSource) copies the bytes in as raw JSON, so the Location appears as a
            // nested object rather than a quoted string.
            writer.value(buffer)
        }
    }

    fun write(name: String, buffer: Buffer, writer: JsonWriter, value: List<Location>?) {
        value?.let {
            writer.name(name)
            buffer.clear()
            buffer.writeString(locationListAdapter.toJson(it), Charset.defaultCharset())
            writer.value(buffer)
        }
    }

    fun writeNestedList(name: String, buffer: Buffer, writer: JsonWriter, value: List<List<Location>>?) {
        value?.let {
            writer.name(name)
            buffer.clear()
            buffer.writeString(nestedLocationListAdapter.toJson(it), Charset.defaultCharset())
            writer.value(buffer)
        }
    }

    fun write(name: String, buffer: Buffer, writer: JsonWriter, value: Any?) {
        value?.let {
            writer.name(name)
            buffer.clear()
            buffer.writeString(anyAdapter.toJson(it), Charset.defaultCharset())
            writer.value(buffer)
        }
    }

    fun <T> write(name: String, buffer: Buffer, writer: JsonWriter, adapter: JsonAdapter<T>, value: T?) {
        value?.let {
            writer.name(name)
            buffer.clear()
            buffer.writeString(adapter.toJson(it), Charset.defaultCharset())
            writer.value(buffer)
        }
    }

    fun <T> write(name: String, writer: JsonWriter, adapter: JsonAdapter<T>, value: T?) {
        value?.let {
            writer.name(name)
            // Unlike the buffer overloads, value(String) writes the adapter's JSON as an escaped
            // string literal, so an object comes out as "{\"a\":1}" rather than {"a":1}.
            writer.value(adapter.toJson(it))
        }
    }

    companion object {
        // Consumes a JSON null and yields null; otherwise reads the value with body.
        private fun <T> hasValue(reader: JsonReader, body: () -> T?): T? =
            if (reader.peek() != JsonReader.Token.NULL) {
                body.invoke()
            } else {
                // skipValue consumes the null token, leaving the reader at the next name or value.
                reader.skipValue()
                null
            }

        /**
         * Must be assigned before readDate or the Date writer runs, because reading an unassigned
         * lateinit throws UninitializedPropertyAccessException.
         */
        lateinit var dateAdapter: Rfc3339DateJsonAdapter

        lateinit var encoder: Moshi

        lateinit var locationAdapter: JsonAdapter<Location>

        lateinit var locationListAdapter: JsonAdapter<List<Location>>

        lateinit var nestedLocationListAdapter: JsonAdapter<List<List<Location>>>

        lateinit var actionAdapter: JsonAdapter<FlightPlanAction>

        lateinit var actionListAdapter: JsonAdapter<List<FlightPlanAction>>

        lateinit var anyAdapter: JsonAdapter<Any>

        lateinit var stopPointAdapter: JsonAdapter<StopPoint>
    }
}
