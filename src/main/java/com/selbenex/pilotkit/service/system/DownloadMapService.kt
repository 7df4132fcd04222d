package com.selbenex.pilotkit.service.system

import com.sytenix.geometry.Geometry
import com.sytenix.mapping.ArcGISMap
import com.selbenex.pilotkit.model.map.AGSBasemap
import kotlinx.coroutines.flow.Flow

/**
 * saveMap returns nothing, so follow its progress through getFractionDownloaded and isDownloading.
 */
interface DownloadMapService {

    /**
     * This function will download a map.
     *
     * [areaOfInterest] is the geometry that will be downloaded during the offline area download
     * [mapScale] is the scale of the map to be downloaded.
     */
    fun saveMap(
        map: ArcGISMap,
        areaOfInterest: Geometry,
        mapScale: Double,
        basemap: AGSBasemap
    )

    /**
     * This will return the fraction that has been downloaded for the current download.
     */
    val fractionDownloaded: Flow<Int>

    /**
     * Emits whether a map download is in progress.
     */
    val isDownloading: Flow<Boolean>
}
