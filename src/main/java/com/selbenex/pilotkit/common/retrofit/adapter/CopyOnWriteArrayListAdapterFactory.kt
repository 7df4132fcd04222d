/*
 * Moshi factory that claims parameterized CopyOnWriteArrayList types and supplies an adapter for
 * them.
 */
package com.selbenex.pilotkit.common.retrofit.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.CopyOnWriteArrayList

class CopyOnWriteArrayListAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Only parameterized CopyOnWriteArrayList types are claimed; null lets Moshi try the next
        // factory.
        if (type !is ParameterizedType || type.rawType != CopyOnWriteArrayList::class.java) {
            return null
        }
        // The element type argument is not read; the adapter gets Moshi's Any adapter whatever the
        // element type is.
        return CopyOnWriteArrayListAdapter<Any>(moshi.adapter(Any::class.java))
    }
}
