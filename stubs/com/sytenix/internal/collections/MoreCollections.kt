// Stand-in for the map SDK's list helpers of its collection wrappers.
package com.sytenix.internal.collections

import com.sytenix.internal.jni.CoreStringArray

/** A list of [size] nulls. */
internal fun <E> mutableListOfNull(size: Int): MutableList<E?> = MutableList(size) { null }

/** The strings of a string array. */
internal fun CoreStringArray.convertToPublic(): List<String> = (0 until size.toInt()).map { at(it).valueAsString }
