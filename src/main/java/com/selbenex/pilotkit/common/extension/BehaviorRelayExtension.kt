/*
 * Lets a BehaviorRelay that holds a mutable collection or map be edited in place and then
 * re-emitted, so subscribers see each change. Every mutator first reads the relay's current value
 * and does nothing (returning false where it returns a result) while the relay has no value yet.
 * It then changes that same object and passes it back to accept. The collection helpers emit only
 * when the collection reports a change, while the map helpers differ case by case.
 */
package com.selbenex.pilotkit.common.extension

import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable

fun <T : Any> BehaviorRelay<T>.toObservable(): Observable<T> {
    return Observable.wrap(this)
}

fun <E, T : MutableCollection<E>> BehaviorRelay<T>.add(element: E): Boolean {
    val collection = this.value ?: return false
    return if (collection.add(element)) {
        accept(collection)
        true
    } else false
}

fun <E, T : MutableCollection<E>> BehaviorRelay<T>.addAll(elements: Collection<E>): Boolean {
    val collection = this.value ?: return false
    return if (collection.addAll(elements)) {
        accept(collection)
        true
    } else false
}

/**
 * Unlike clearKeys, this skips emitting when the collection is already empty.
 */
fun <E, T : MutableCollection<E>> BehaviorRelay<T>.clear() {
    val collection = this.value ?: return
    if (collection.isEmpty()) return
    collection.clear()
    accept(collection)
}

fun <E, T : MutableCollection<E>> BehaviorRelay<T>.remove(element: E): Boolean {
    val collection = this.value ?: return false
    return if (collection.remove(element)) {
        accept(collection)
        true
    } else false
}

fun <E, T : MutableCollection<E>> BehaviorRelay<T>.removeAll(elements: Collection<E>): Boolean {
    val collection = this.value ?: return false
    return if (collection.removeAll(elements.toSet())) {
        accept(collection)
        true
    } else false
}

operator fun <E, T : MutableCollection<E>> BehaviorRelay<T>.plusAssign(element: E) {
    add(element)
}

fun <E, T : MutableCollection<E>> BehaviorRelay<T>.plusAssign(elements: Collection<E>) {
    addAll(elements)
}

/**
 * Emits even when the map was already empty.
 */
fun <K, E, T : MutableMap<K, E>> BehaviorRelay<T>.clearKeys() {
    val map = this.value ?: return
    map.clear()
    accept(map)
}

fun <K, E, T : MutableMap<K, E>> BehaviorRelay<T>.contains(key: K): Boolean {
    val map = this.value
    return map?.containsKey(key) ?: false
}

operator fun <K, E, T : MutableMap<K, E>> BehaviorRelay<T>.get(key: K): E? {
    val map = this.value
    return map?.get(key)
}

operator fun <K, E, T : MutableMap<K, E>> BehaviorRelay<T>.minusAssign(key: K) {
    val map = this.value ?: return
    // remove also returns null for a key mapped to null, so removing such an entry changes the map
    // without emitting.
    if (map.remove(key) != null) accept(map)
}

operator fun <K, E, T : MutableMap<K, E>> BehaviorRelay<T>.set(
    key: K,
    element: E,
) {
    // Emits on every call, even when the key already held an equal element.
    val map = this.value ?: return
    map[key] = element
    accept(map)
}
