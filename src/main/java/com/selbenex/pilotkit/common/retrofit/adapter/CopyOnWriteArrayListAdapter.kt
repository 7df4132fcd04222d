/*
 * Serializes a CopyOnWriteArrayList as a JSON array, writing each element in index order through
 * one adapter typed as Any. Reading always throws.
 */
package com.selbenex.pilotkit.common.retrofit.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

import java.util.concurrent.CopyOnWriteArrayList

internal class CopyOnWriteArrayListAdapter<T : Any>(
    private val adapter: JsonAdapter<Any>
) : JsonAdapter<CopyOnWriteArrayList<T>>() {
    @ToJson
    override fun toJson(writer: JsonWriter, value: CopyOnWriteArrayList<T>?) {
        // A null list writes nothing at all, not even a JSON null.
        value?.let {
            writer.apply {
                beginArray()
                for (i in 0 until it.size) {
                    adapter.toJson(this, it[i])
                }
                endArray()
            }
        }
    }

    override fun fromJson(reader: JsonReader): CopyOnWriteArrayList<T>? {
        throw Exception("fromJson is not currently implemented for list collections")
    }
}
