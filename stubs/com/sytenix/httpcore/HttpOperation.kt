// Generated stand-in for the map SDK's HttpOperation.
package com.sytenix.httpcore

import com.sytenix.internal.jni.CoreHttpOperation

public sealed class HttpOperation(private val index: Int) {
    public object RawPost : HttpOperation(0)

    internal val coreHttpOperation: CoreHttpOperation get() = CoreHttpOperation.values()[index % CoreHttpOperation.values().size]

    internal object Factory {
        private val values by lazy { listOf(RawPost) }
        fun convertToPublic(core: CoreHttpOperation?): HttpOperation = values[(core?.ordinal ?: 0) % values.size]
    }
}
