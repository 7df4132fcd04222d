/*
 * Wraps protobuf lite messages into Any as raw bytes and parses them back into a class the caller
 * supplies.
 */
package com.ixteto.drone.sdk.pbprotocol.utils

import com.ixteto.drone.sdk.log.SDKLog
import com.google.protobuf.Any
import com.google.protobuf.Internal
import com.google.protobuf.MessageLite

object AnyUtil {


    /**
     * Only the value bytes are set and no type URL is written, so the reader must already know the
     * target class.
     */
    fun <T : MessageLite> packMessage(message: T): Any {
        return Any.newBuilder()
            .setValue(message.toByteString())
            .build()
    }

    /**
     * Parses with the parser of the default instance for clazz; any exception is logged and the
     * method returns null.
     */
    fun <T : MessageLite?> unpackMessage(data: Any, clazz: Class<T>): T? {

        try {
            return Internal.getDefaultInstance(clazz)
                ?.parserForType
                ?.parseFrom(data.value) as T

        } catch (e: Exception) {
            SDKLog.e("MSDK", "unpackMessage error is ${e.message}")
        }

        return null


    }

}
