package com.selbenex.pilotkit.common.retrofit.adapter

import com.selbenex.pilotkit.model.log.flight.LogSingle
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Type

class LogSingleAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Claims LogSingle of any type arguments; the values go through the Any adapter.
        if (Types.getRawType(type) != LogSingle::class.java) {
            return null
        }
        return LogSingleAdapter<Any>(moshi.adapter(Any::class.java))
    }
}
