// Stand-in for the drone SDK's map coordinate IxtetoLatLng (degrees; altitude in metres).
package com.ixteto.msdk.lib.domain.model.map.data

data class IxtetoLatLng @JvmOverloads constructor(
    var latitude: Double,
    var longitude: Double,
    var altitude: Float = 0f,
) {
    companion object {
        @JvmStatic
        fun fromLngLat(longitude: Double, latitude: Double) = IxtetoLatLng(latitude, longitude)
    }
}
