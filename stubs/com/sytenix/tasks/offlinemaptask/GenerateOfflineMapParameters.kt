// Stand-in for the map SDK's parameters of taking a map offline: the area, the scale range and the options.
package com.sytenix.tasks.offlinemaptask

import com.sytenix.geometry.Geometry
import com.sytenix.internal.jni.CoreGenerateOfflineMapParameters
import com.sytenix.internal.wrapping.WrappingFactory
import com.sytenix.tasks.exportvectortiles.EsriVectorTilesDownloadOption

public class GenerateOfflineMapParameters internal constructor(internal val coreGenerateOfflineMapParameters: CoreGenerateOfflineMapParameters) {
    public constructor(areaOfInterest: Geometry, minScale: Double, maxScale: Double) : this(CoreGenerateOfflineMapParameters()) {
        this.areaOfInterest = areaOfInterest
        this.minScale = minScale
        this.maxScale = maxScale
    }

    public var areaOfInterest: Geometry? = null
        set(value) { field = value; coreGenerateOfflineMapParameters.areaOfInterest = value?.coreGeometry }
    public var minScale: Double by coreGenerateOfflineMapParameters::minScale
    public var maxScale: Double by coreGenerateOfflineMapParameters::maxScale
    public var updateMode: GenerateOfflineMapUpdateMode = GenerateOfflineMapUpdateMode.NoUpdates
    public var esriVectorTilesDownloadOption: EsriVectorTilesDownloadOption = EsriVectorTilesDownloadOption.UseReducedFontsService

    internal companion object Factory :
        WrappingFactory<CoreGenerateOfflineMapParameters, GenerateOfflineMapParameters>(::GenerateOfflineMapParameters)
}
