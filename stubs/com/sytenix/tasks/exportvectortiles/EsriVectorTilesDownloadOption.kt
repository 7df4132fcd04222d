// Generated stand-in for the map SDK's EsriVectorTilesDownloadOption.
package com.sytenix.tasks.exportvectortiles

import com.sytenix.internal.jni.CoreEsriVectorTilesDownloadOption

public enum class EsriVectorTilesDownloadOption {
    UseReducedFontsService;

    internal val coreEsriVectorTilesDownloadOption: CoreEsriVectorTilesDownloadOption get() = CoreEsriVectorTilesDownloadOption.values()[ordinal % CoreEsriVectorTilesDownloadOption.values().size]

    internal object Factory {
        fun convertToPublic(core: CoreEsriVectorTilesDownloadOption?): EsriVectorTilesDownloadOption = values()[(core?.ordinal ?: 0) % values().size]
    }
}
