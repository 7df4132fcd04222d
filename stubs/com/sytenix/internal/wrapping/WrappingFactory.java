// Stand-in for the map SDK's wrapping factory: makes the public wrapper of a native core object.
package com.sytenix.internal.wrapping;

import kotlin.jvm.functions.Function1;

public class WrappingFactory<C, P> {
    private final Function1<? super C, ? extends P> create;

    public WrappingFactory(Function1<? super C, ? extends P> create) { this.create = create; }

    public P convertToPublic(C core) { return core == null ? null : create.invoke(core); }
}
