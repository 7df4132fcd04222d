// Stand-in for the map SDK's result of taking a map offline: the package and the layers and tables that failed.
package com.sytenix.tasks.offlinemaptask

import com.sytenix.data.FeatureTable
import com.sytenix.internal.jni.CoreGenerateOfflineMapResult
import com.sytenix.internal.wrapping.WrappingFactory
import com.sytenix.mapping.MobileMapPackage
import com.sytenix.mapping.layers.Layer

public class GenerateOfflineMapResult internal constructor(internal val coreGenerateOfflineMapResult: CoreGenerateOfflineMapResult) {
    public val mobileMapPackage: MobileMapPackage get() = MobileMapPackage(coreGenerateOfflineMapResult.path)
    public val layerErrors: Map<Layer, Throwable> get() = emptyMap()
    public val tableErrors: Map<FeatureTable, Throwable> get() = emptyMap()
    public val hasErrors: Boolean get() = layerErrors.isNotEmpty() || tableErrors.isNotEmpty()

    internal companion object Factory : WrappingFactory<CoreGenerateOfflineMapResult, GenerateOfflineMapResult>(::GenerateOfflineMapResult)
}
