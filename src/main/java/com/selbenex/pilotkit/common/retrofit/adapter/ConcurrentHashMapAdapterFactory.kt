/*
 * Gives Moshi an adapter for parameterized ConcurrentHashMap types and declines every other type.
 */
package com.selbenex.pilotkit.common.retrofit.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

class ConcurrentHashMapAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // A raw ConcurrentHashMap has no type arguments to resolve, so it falls through to other
        // factories.
        if (type !is ParameterizedType) {
            return null
        }
        val rawType = type.rawType
        if (rawType != ConcurrentHashMap::class.java) {
            return null
        }

        // Index 0 is the key type and index 1 the value type. Both resolve through the same Moshi
        // instance, so any registered adapter applies to them.
        val uAdapter = moshi.adapter<Any>(type.actualTypeArguments[0])
        val vAdapter = moshi.adapter<Any>(type.actualTypeArguments[1])
        val hashMapAdapter =
            ConcurrentHashMapAdapter(uAdapter, vAdapter)
        // nullSafe handles JSON null itself and never calls the wrapped adapter for it.
        return hashMapAdapter.nullSafe()
    }
}
