// Stand-in for the drone SDK's fly zone store FlyZoneDataRepository: no fly zone server and no geofence database are
// reachable here, so it holds no zones, downloads and imports fail, and listeners are kept for later reports.
package com.ixteto.drone.sdk.vmodelx.module.flyzone

import android.content.Context
import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.vmodelx.enums.LocationCoordinate2D
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.module.flyzone.bean.FlyZoneAuthInformation
import com.ixteto.drone.sdk.vmodelx.module.flyzone.bean.FlyZoneInformation
import com.ixteto.drone.sdk.vmodelx.module.flyzone.bean.FlyableZoneInfo
import com.ixteto.drone.sdk.vmodelx.module.flyzone.repository.IFlyZoneDataRepository
import java.util.concurrent.CopyOnWriteArrayList

class FlyZoneDataRepository : IFlyZoneDataRepository {
    private var context: Context? = null
    private var enabled = true
    private val listeners = CopyOnWriteArrayList<CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneInformation>>>()

    override fun init(context: Context) {
        this.context = context.applicationContext
    }

    override fun enableFlyZone(enable: Boolean) {
        enabled = enable
    }

    override fun getFlyZonesInSurroundingArea(location: LocationCoordinate2D?, callback: CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneInformation>>) {
        callback.onSuccess(emptyList())
    }

    override fun addFlyZoneListener(callback: CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneInformation>>) {
        if (!listeners.contains(callback)) listeners.add(callback)
    }

    override fun removeFlyZoneListener(callback: CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneInformation>>) {
        listeners.remove(callback)
    }

    override fun clearFlyZoneListener() {
        listeners.clear()
    }

    override fun downloadAuthFlyZoneFromServer(aircraftSN: String?, token: String?, location: LocationCoordinate2D?, callback: CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneAuthInformation>>) {
        callback.onFailure(IxtetoStatusCode.FLY_ZONE_NOT_EXIST)
    }

    override fun checkAuthFlyZone(aircraftSN: String): Boolean = false

    override fun getAuthFlyZone(aircraftSN: String, callback: CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneAuthInformation>>) {
        callback.onSuccess(emptyList())
    }

    override fun importFlyZoneDataToMSDK(filePath: String, callback: CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneInformation>>) {
        callback.onFailure(IxtetoStatusCode.PROTO_RESPONSE_PARSE_ERROR)
    }

    override fun checkGeoFenceFile(): String = ""

    override fun pushGeoFenceToAircraft(callback: CommonCallbacks.UpLoadFileCallbackWithProgress<Int>) {
        callback.onFailure(IxtetoStatusCode.FLY_ZONE_NOT_EXIST)
    }

    override fun getAircraftFlyZoneCountryCode(aircraftSN: String?, callback: CommonCallbacks.CompletionCallbackWithParam<List<FlyableZoneInfo>>) {
        callback.onSuccess(emptyList())
    }

    override fun refreshFlyZone() {
        listeners.forEach { it.onSuccess(emptyList()) }
    }

    override fun getHotZoneCountryCode(callback: CommonCallbacks.CompletionCallbackWithParam<List<String>>) {
        callback.onSuccess(emptyList())
    }

    override fun isHotZoneCountry(countryCode: String): Boolean = false
}
