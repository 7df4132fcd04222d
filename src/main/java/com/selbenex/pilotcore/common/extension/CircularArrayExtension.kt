/*
 * Copies a CircularArray into a new ArrayList, front to back, leaving the array itself unchanged.
 */
package com.selbenex.pilotcore.common.extension

import androidx.collection.CircularArray

internal fun <E> CircularArray<E>.toList(): List<E> {
    val list = ArrayList<E>(this.size())
    for (idx in 0 until this.size()) {
        list.add(get(idx))
    }
    return list
}
