/*
 * Serializes a ConcurrentHashMap as a JSON array of one-member objects, with one object per entry.
 * Each entry's key becomes the member name and its value the member value. Reading always throws.
 */
package com.selbenex.pilotkit.common.retrofit.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

import java.util.concurrent.ConcurrentHashMap

internal class ConcurrentHashMapAdapter<U : Any, V : Any>(
    private val uAdapter: JsonAdapter<U>,
    private val vAdapter: JsonAdapter<V>
) : JsonAdapter<ConcurrentHashMap<U, V>>() {
    @ToJson
    override fun toJson(writer: JsonWriter, value: ConcurrentHashMap<U, V>?) {
        writer.apply {
            beginArray()
            // A null map would produce an empty array here, but the factory's nullSafe wrapper
            // writes null before this runs.
            value?.forEach {
                beginObject()
                // The member name is the key's full JSON text, so a String key a becomes the name
                // "a" with its quotes included.
                name(uAdapter.toJson(it.key))
                vAdapter.toJson(this, it.value)
                endObject()
            }
            endArray()
        }
    }

    override fun fromJson(reader: JsonReader): ConcurrentHashMap<U, V>? {
        throw Exception("fromJson is not currently implemented for list collections")
    }
}
