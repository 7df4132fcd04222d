// Stand-in for the drone SDK's AreaCodeDataSource: where a country code came from.
package com.ixteto.drone.sdk.vmodelx.manager.areacode

enum class AreaCodeDataSource {
    AIRCRAFT_GPS,
    CACHE,
    IP,
    LOW_ACCURACY_METHOD,
    UNRELIABLE_SOURCE,
}
