// Stand-in for the map SDK's caching wrapping factory: one public wrapper per native core object.
package com.sytenix.internal.wrapping

import java.lang.ref.WeakReference
import java.util.WeakHashMap

public open class WrapperCachingFactory<C : Any, P : Any>(private val creator: (C, Boolean) -> P) {
    private val wrappers = WeakHashMap<C, WeakReference<P>>()

    @Synchronized
    public fun cache(coreItem: C, wrapper: P) {
        wrappers[coreItem] = WeakReference(wrapper)
    }

    /**
     * The cached wrapper of [coreItem], made on first use; null for a null core object (typed loosely, as
     * [WrappingFactory.convertToPublic]).
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    public fun convertToPublic(coreItem: C?): P {
        if (coreItem == null) return null as P
        return wrappers[coreItem]?.get() ?: creator(coreItem, false).also { cache(coreItem, it) }
    }
}
