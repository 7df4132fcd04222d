// Stand-in for the drone SDK's no-fly zone file data NoFlyAreaBaseBean (serialised with Gson for the NFZ file).
package com.ixteto.msdk.lib.domain.model.noFlyZone

class NoFlyAreaBaseBean {
    var areas: MutableList<NoFlyAreaDetailBean>? = null

    class NoFlyAreaDetailBean {
        var area: NoFlyAreaBean? = null
    }

    class NoFlyAreaBean {
        var color: String? = null
        var height: Int = 0
        var level: Int = 0
        var lat: Double = 0.0
        var lng: Double = 0.0
        /** Metres. */
        var radius: Int = 0
        var shape: Int = 0
        var type: Int = 0
        /** Each point is [longitude, latitude]. */
        var polygon_points: MutableList<Array<Double?>>? = null
    }
}
