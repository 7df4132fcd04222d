/*
 * Converts a Maps LatLng into a WGS84 geometry Point or into the app's Location, carrying only
 * latitude and longitude.
 */
package com.selbenex.pilotkit.common.extension

import com.sytenix.geometry.Point
import com.sytenix.geometry.SpatialReference
import com.selbenex.pilotkit.model.flightplanning.Location
import com.google.android.gms.maps.model.LatLng

/**
 * Point takes x then y, so longitude comes first.
 */
fun LatLng.toArcGisPoint() = Point(longitude, latitude, SpatialReference.wgs84())
fun LatLng.toLocation(): Location {
    val loc = Location("latLng")
    loc.latitude = this.latitude
    loc.longitude = this.longitude
    return loc
}
