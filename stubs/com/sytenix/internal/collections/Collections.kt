// Stand-in for the map SDK's conversions between native arrays, vectors, dictionaries and Kotlin collections.
package com.sytenix.internal.collections

import com.sytenix.internal.coreextensions.convertToPublic
import com.sytenix.internal.jni.CoreArray
import com.sytenix.internal.jni.CoreDictionary
import com.sytenix.internal.jni.CoreElement
import com.sytenix.internal.jni.CoreVector

/**
 * Converts an element to its public value; null falls back to the default conversion.
 */
internal fun interface CoreElementConverter<E> {
    fun convertValueToPublic(coreElement: CoreElement): E?
}

/**
 * The list of a native array, typed as loosely as the native binding's results: the type the caller reads it as applies.
 */
internal fun CoreArray.convertToPublic(): ListImpl<Nothing> = ListImpl(this)

@JvmName("convertToPublicTyped")
internal fun <E> CoreArray.convertToPublic(): ListImpl<E> = ListImpl(this)

internal fun <E> CoreArray.convertToPublic(converter: CoreElementConverter<E>?): ListImpl<E> = ListImpl(this, converter)

internal fun <E : Any> CoreVector.convertToPublic(): MutableListImpl<E> = MutableListImpl(this)

internal fun <K, V> CoreDictionary.convertToPublic(converter: CoreElementConverter<*>? = null): MutableDictionaryImpl<K, V> =
    MutableDictionaryImpl(this, converter)

/**
 * A read-only list of a [CoreArray]; a new one is made whenever the native array changes.
 */
internal class ObservableListImpl<E>(coreArray: CoreArray) : List<E> by ListImpl<E>(coreArray)

/**
 * A [MutableMap] backed by a [CoreDictionary]: values are converted when the map is made, writes go to both.
 */
internal class MutableDictionaryImpl<K, V>(
    private val coreDictionary: CoreDictionary,
    converter: CoreElementConverter<*>? = null
) : AbstractMutableMap<K, V>() {
    @Suppress("UNCHECKED_CAST")
    private val map: MutableMap<K, V> = coreDictionary.entries.entries.associateTo(LinkedHashMap()) { (key, element) ->
        key as K to (converter?.convertValueToPublic(element) ?: element.convertToPublic()) as V
    }

    override val entries: MutableSet<MutableMap.MutableEntry<K, V>> get() = map.entries

    override fun put(key: K, value: V): V? {
        coreDictionary.insert(key, CoreElement(value, coreDictionary.valueType, value))
        return map.put(key, value)
    }
}

internal fun <E> convertToPublic(coreArray: CoreArray): List<E> = ListImpl(coreArray)
