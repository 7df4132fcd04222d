/*
 * Adds an Any unpacking extension that logs its failures, and a round-trip check for converters
 * that have a JSON sample.
 */
package com.ixteto.drone.sdk.vmodelx.extensions

import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.google.protobuf.Any
import com.google.protobuf.Internal

@Suppress("UNCHECKED_CAST")
fun <T : com.google.protobuf.MessageLite> Any.unpackMessage(clazz: Class<T>): T? {
    return try {
        // Uses the same parsing path as AnyUtil.unpackMessage, but logs the exception message
        // before returning null.
        with(Internal.getDefaultInstance(clazz)) {
            val parser = this?.parserForType as? com.google.protobuf.Parser<T>
            parser?.parseFrom(this@unpackMessage.value)
        }
    } catch (e: Exception) {
        SDKLog.e("MSDK", "unpackMessage error is ${e.message}")
        null
    }
}

/**
 * 判断相应的Obj类对象和转换好的pb对象是否相等 相等为 序列化和反序列化转换正常
 */
fun <T, D> IIxtetoConverter<T, D>.test(): Boolean {
    // With no JSON sample the check passes. Otherwise the sample is parsed, packed, unpacked and
    // compared with ==. A null parse passes only if unpack(null) also returns null.
    if (jsonStr != null) {
        val obj: T? = fromJsonStr(jsonStr!!)
        val pb: Any? = if (obj == null) null else pack(obj)
        val objOther: T? = unpack(pb)
        return objOther == obj
    }
    return true

}
