// Stand-in for the map SDK's ExportTileCacheParameters.
package com.sytenix.tasks.tilecache

import com.sytenix.internal.jni.CoreExportTileCacheParameters
import com.sytenix.internal.wrapping.WrappingFactory

public open class ExportTileCacheParameters internal constructor(internal val coreExportTileCacheParameters: CoreExportTileCacheParameters) {
    internal companion object Factory : WrappingFactory<CoreExportTileCacheParameters, ExportTileCacheParameters>(::ExportTileCacheParameters)
}
