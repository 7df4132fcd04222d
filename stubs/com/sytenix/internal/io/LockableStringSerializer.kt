// Stand-in for the map SDK's serializers that need a resource (such as the portal) while they decode, set under a lock.
package com.sytenix.internal.io

import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.KSerializer

public abstract class LockableStringSerializer<S, R> : KSerializer<S> {
    public val lock: Mutex = Mutex()
    public var resource: R? = null
}
