// Stand-in for the drone SDK's fly zone store interface IFlyZoneDataRepository (the members FlyZoneManager calls).
package com.ixteto.drone.sdk.vmodelx.module.flyzone.repository

import android.content.Context
import com.ixteto.drone.sdk.vmodelx.enums.LocationCoordinate2D
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.module.flyzone.bean.FlyZoneAuthInformation
import com.ixteto.drone.sdk.vmodelx.module.flyzone.bean.FlyZoneInformation
import com.ixteto.drone.sdk.vmodelx.module.flyzone.bean.FlyableZoneInfo

interface IFlyZoneDataRepository {
    fun init(context: Context)
    fun enableFlyZone(enable: Boolean)
    fun getFlyZonesInSurroundingArea(location: LocationCoordinate2D?, callback: CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneInformation>>)
    fun addFlyZoneListener(callback: CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneInformation>>)
    fun removeFlyZoneListener(callback: CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneInformation>>)
    fun clearFlyZoneListener()
    fun downloadAuthFlyZoneFromServer(aircraftSN: String?, token: String?, location: LocationCoordinate2D?, callback: CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneAuthInformation>>)
    fun checkAuthFlyZone(aircraftSN: String): Boolean
    fun getAuthFlyZone(aircraftSN: String, callback: CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneAuthInformation>>)
    fun importFlyZoneDataToMSDK(filePath: String, callback: CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneInformation>>)
    /** Version of the geofence database held, empty when none. */
    fun checkGeoFenceFile(): String
    fun pushGeoFenceToAircraft(callback: CommonCallbacks.UpLoadFileCallbackWithProgress<Int>)
    fun getAircraftFlyZoneCountryCode(aircraftSN: String?, callback: CommonCallbacks.CompletionCallbackWithParam<List<FlyableZoneInfo>>)
    fun refreshFlyZone()
    fun getHotZoneCountryCode(callback: CommonCallbacks.CompletionCallbackWithParam<List<String>>)
    fun isHotZoneCountry(countryCode: String): Boolean
}
