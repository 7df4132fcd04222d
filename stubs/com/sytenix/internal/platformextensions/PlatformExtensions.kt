// Stand-in for the map SDK's conversions of Kotlin collections, times and drawables to native values.
package com.sytenix.internal.platformextensions

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import com.sytenix.internal.coreextensions.getCoreElement
import com.sytenix.internal.jni.CoreArray
import com.sytenix.internal.jni.CoreDateTime
import com.sytenix.internal.jni.CoreDictionary
import com.sytenix.internal.jni.CoreElementType
import com.sytenix.internal.jni.CoreImage
import com.sytenix.internal.jni.CoreVector
import java.io.ByteArrayOutputStream
import java.time.Instant

internal fun <E> Iterable<E>?.createCoreVector(valueType: CoreElementType): CoreVector =
    CoreVector(valueType).also { vector -> this?.forEach { vector.add(getCoreElement(it, valueType)) } }

internal fun <E> Iterable<E>?.createCoreArray(valueType: CoreElementType): CoreArray = createCoreVector(valueType)

internal fun <K, V> Map<K, V>?.createCoreDictionary(elementKeyType: CoreElementType, elementValueType: CoreElementType): CoreDictionary =
    CoreDictionary(elementKeyType, elementValueType).also { dictionary ->
        this?.forEach { (k, v) -> dictionary.insert(k, getCoreElement(v, elementValueType)) }
    }

@JvmName("createCoreDictionaryOf")
internal fun <K, V> createCoreDictionary(map: Map<K, V>?, keyType: CoreElementType, valueType: CoreElementType): CoreDictionary =
    map.createCoreDictionary(keyType, valueType)

internal val Instant.coreDateTime: CoreDateTime get() = CoreDateTime(toEpochMilli())

@JvmName("toCoreDateTime")
internal fun Instant.getCoreDateTime(): CoreDateTime = coreDateTime

internal val BitmapDrawable.coreImage: CoreImage
    get() = CoreImage(ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
