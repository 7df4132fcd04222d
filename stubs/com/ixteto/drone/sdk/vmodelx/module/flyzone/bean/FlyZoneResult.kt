// Stand-in for the drone SDK's fly zone data FlyZoneResult: areas, their sub-areas and polygon points as the zone files give them.
package com.ixteto.drone.sdk.vmodelx.module.flyzone.bean

class FlyZoneResult {

    class FlyZoneArea {
        var areaid: Long = 0
        var area_color: String? = null
        var area_height: Int = 0
        var area_radius: Int = 0
        var area_shape: Int = 0
        var level: Int = 0
        var ceiling: Int = 0
        var floor: Int = 0
        var latitude: Double = 0.0
        var longitude: Double = 0.0
        var polygon_points: List<FlyZonePoint>? = null
        var sub_areas: List<FlyZoneSubArea>? = null
    }

    class FlyZoneSubArea {
        var name: String? = null
        var district_color: String? = null
        var district_height: Int = 0
        var district_radius: Int = 0
        var district_shape: Int = 0
        var district_level: Int = 0
        var ceiling: Int = 0
        var floor: Int = 0
        var latitude: Double = 0.0
        var longitude: Double = 0.0
        var polygon_points: List<FlyZonePoint>? = null
    }

    class FlyZonePoint {
        var latitude: Double = 0.0
        var longitude: Double = 0.0
    }
}
