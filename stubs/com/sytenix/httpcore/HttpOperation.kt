// Generated stand-in for the map SDK's HttpOperation.
package com.sytenix.httpcore

import com.sytenix.internal.jni.CoreHttpOperation

public enum class HttpOperation {
    RawPost;

    internal val coreHttpOperation: CoreHttpOperation get() = CoreHttpOperation.values()[ordinal % CoreHttpOperation.values().size]

    internal object Factory {
        fun convertToPublic(core: CoreHttpOperation?): HttpOperation = values()[(core?.ordinal ?: 0) % values().size]
    }
}
