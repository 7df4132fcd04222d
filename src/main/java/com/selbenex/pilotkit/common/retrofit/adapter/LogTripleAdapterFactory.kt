package com.selbenex.pilotkit.common.retrofit.adapter

import com.selbenex.pilotkit.model.log.flight.LogTriple
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Type

class LogTripleAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Claims LogTriple of any type arguments; the values go through the Any adapter.
        if (Types.getRawType(type) != LogTriple::class.java) {
            return null
        }
        return LogTripleAdapter<Any, Any, Any>(moshi.adapter(Any::class.java))
    }
}
