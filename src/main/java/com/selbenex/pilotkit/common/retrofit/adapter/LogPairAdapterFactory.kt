package com.selbenex.pilotkit.common.retrofit.adapter

import com.selbenex.pilotkit.model.log.flight.LogPair
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Type

class LogPairAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Claims LogPair of any type arguments; the values go through the Any adapter.
        if (Types.getRawType(type) != LogPair::class.java) {
            return null
        }
        return LogPairAdapter<Any, Any>(moshi.adapter(Any::class.java))
    }
}
