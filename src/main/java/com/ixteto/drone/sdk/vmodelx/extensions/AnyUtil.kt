/*
 * Wraps protobuf messages in Any and unwraps them using the raw value bytes alone.
 */
package com.ixteto.drone.sdk.vmodelx.extensions

import com.google.protobuf.Any
import com.google.protobuf.Internal

object AnyUtil {
    fun <T : com.google.protobuf.MessageLite> packMessage(message: T): Any {
        // Only the value bytes are set and no type URL is written, so the reader must already know
        // the message class.
        return Any.newBuilder().setValue(message.toByteString()).build()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : com.google.protobuf.MessageLite> unpackMessage(data: Any, clazz: Class<T>): T? {
        return try {
            // Parses with the parser from the default instance of clazz. The result is null if
            // that instance or parser is missing or if parsing throws.
            with(Internal.getDefaultInstance(clazz)) {
                val parser = this?.parserForType as? com.google.protobuf.Parser<T>
                parser?.parseFrom(data.value)
            }
        } catch (e: Exception) {
            null
        }
    }
}
