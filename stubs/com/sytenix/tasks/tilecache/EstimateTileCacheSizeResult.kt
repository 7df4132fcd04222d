// Stand-in for the map SDK's EstimateTileCacheSizeResult.
package com.sytenix.tasks.tilecache

import com.sytenix.internal.jni.CoreEstimateTileCacheSizeResult
import com.sytenix.internal.wrapping.WrappingFactory

public open class EstimateTileCacheSizeResult internal constructor(internal val coreEstimateTileCacheSizeResult: CoreEstimateTileCacheSizeResult) {
    internal companion object Factory : WrappingFactory<CoreEstimateTileCacheSizeResult, EstimateTileCacheSizeResult>(::EstimateTileCacheSizeResult)
}
