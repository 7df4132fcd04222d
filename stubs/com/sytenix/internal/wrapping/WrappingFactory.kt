// Stand-in for the map SDK's wrapping factory: makes the public wrapper of a native core object.
package com.sytenix.internal.wrapping

public open class WrappingFactory<C : Any, P>(private val creator: (C) -> P) {
    /**
     * The wrapper of [coreItem]; null for a null core object. Typed as loosely as the native binding's results are,
     * so callers may treat it as nullable or not.
     */
    @Suppress("UNCHECKED_CAST")
    public fun convertToPublic(coreItem: C?): P = coreItem?.let(creator) as P
}
