// Stand-in for the map SDK's factories of wrappers of sealed public types: the wrapper a native object was cached with.
package com.sytenix.internal.wrapping

import java.lang.ref.WeakReference
import java.util.WeakHashMap

public abstract class SubtypeFactory<C : Any, P : Any> {
    private val wrappers = WeakHashMap<C, WeakReference<P>>()

    @Synchronized
    public fun cache(coreItem: C, wrapper: P) {
        wrappers[coreItem] = WeakReference(wrapper)
    }

    /**
     * The wrapper made for [coreItem]; null when there is none (typed loosely, as [WrappingFactory.convertToPublic]).
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    public fun convertToPublic(coreItem: C?): P = coreItem?.let { wrappers[it]?.get() } as P
}
