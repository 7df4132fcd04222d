/*
 * Computes point-to-point distance through Android's Location and approximates a circle around a
 * center as a closed list of lat/lng vertices, converting a kilometer radius into degree offsets.
 */
package com.ixteto.drone.sdk.vmodelx.module.flyzone.utils

import android.location.Location
import com.ixteto.msdk.lib.domain.model.map.data.IxtetoLatLng
import kotlin.math.cos
import kotlin.math.sin

object DistanceUtils {

    /**
     * 获取两点的距离
     */
    fun getDistance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Float {
        val distanceResult = FloatArray(3)
        Location.distanceBetween(lat1, lng1, lat2, lng2, distanceResult)
        // Index 0 holds the distance in meters; indices 1 and 2 hold bearings.
        return distanceResult[0]
    }


    /**
     * 根据圆心点，半径，边数生成对应圆的边
     */
    fun generateCirclePolyline(centerPosition: IxtetoLatLng, radiusInKilometers: Double, numberOfSides: Int): List<IxtetoLatLng> {
        val polylineCoordinates = mutableListOf<IxtetoLatLng>()
        // A degree of longitude spans 111.319·cos(latitude) km, so at 60° a 1 km radius gives
        // about 1/55.66 ≈ 0.018°.
        val deltaLongitude = radiusInKilometers / (111.319 * cos(centerPosition.latitude * Math.PI / 180))
        val deltaLatitude = radiusInKilometers / 110.574
        val increment = 2 * Math.PI / numberOfSides
        for (i in 0 until numberOfSides) {
            val theta = i * increment
            val offsetX = deltaLongitude * cos(theta) // 经度变化量
            val offsetY = deltaLatitude * sin(theta) // 纬度变化量
            val newLatitude = centerPosition.latitude + offsetY
            val newLongitude = centerPosition.longitude + offsetX
            polylineCoordinates.add(IxtetoLatLng(newLatitude, newLongitude))
        }
        // Repeating the first vertex closes the ring, giving numberOfSides + 1 points.
        polylineCoordinates.add(polylineCoordinates[0])
        return polylineCoordinates
    }
}
