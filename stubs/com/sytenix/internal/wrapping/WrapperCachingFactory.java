// Stand-in for the map SDK's caching wrapping factory: one public wrapper per native core object.
package com.sytenix.internal.wrapping;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import kotlin.jvm.functions.Function2;

public class WrapperCachingFactory<C, P> {
    private final Function2<? super C, ? super Boolean, ? extends P> create;
    private final Map<C, WeakReference<P>> wrappers = new WeakHashMap<>();

    public WrapperCachingFactory(Function2<? super C, ? super Boolean, ? extends P> create) { this.create = create; }

    public synchronized void cache(C core, P wrapper) { wrappers.put(core, new WeakReference<>(wrapper)); }

    public synchronized P convertToPublic(C core) {
        if (core == null) return null;
        WeakReference<P> ref = wrappers.get(core);
        P wrapper = ref == null ? null : ref.get();
        if (wrapper == null) {
            wrapper = create.invoke(core, false);
            cache(core, wrapper);
        }
        return wrapper;
    }
}
