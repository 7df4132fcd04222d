/*
 * Holds an area code string together with the source it came from.
 */
package com.ixteto.drone.sdk.vmodelx.manager.areacode

data class AreaCodeData(
    var areaCode: String? = null,
    var source: AreaCodeDataSource = AreaCodeDataSource.AIRCRAFT_GPS
)
