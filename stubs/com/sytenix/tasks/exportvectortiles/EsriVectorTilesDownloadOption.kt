// Stand-in for the map SDK's EsriVectorTilesDownloadOption.
package com.sytenix.tasks.exportvectortiles

import com.sytenix.internal.jni.CoreEsriVectorTilesDownloadOption

public sealed class EsriVectorTilesDownloadOption(private val index: Int) {
    public object UseReducedFontsService : EsriVectorTilesDownloadOption(0)

    internal val coreEsriVectorTilesDownloadOption: CoreEsriVectorTilesDownloadOption get() = CoreEsriVectorTilesDownloadOption.values()[index % CoreEsriVectorTilesDownloadOption.values().size]

    internal companion object Factory {
        private val values by lazy { listOf(UseReducedFontsService) }
        fun convertToPublic(core: CoreEsriVectorTilesDownloadOption?): EsriVectorTilesDownloadOption = values[(core?.ordinal ?: 0) % values.size]
    }
}
