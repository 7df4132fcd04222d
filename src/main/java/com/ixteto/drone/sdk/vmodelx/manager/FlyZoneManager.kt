/*
 * Gives the SDK one shared entry point for fly-zone work: zone queries near a location, zone
 * listeners, downloading authorization zones and pushing them to or deleting them from an
 * aircraft, geofence database import and push, and country code lookups. Most methods log and then
 * forward unchanged to a lazily built FlyZoneDataRepository. Pushing and deleting authorization
 * zones on an aircraft go through a lazily built AircraftFlyZoneManager. The constructor is
 * private, so the only instance comes from Holder through get() or the internal getInstance().
 */
package com.ixteto.drone.sdk.vmodelx.manager

import android.content.Context
import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.enums.LocationCoordinate2D
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.IFlyZoneManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IKeyManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.MissionManagerKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.KeyTools
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.ext.getKeyManager
import com.ixteto.drone.sdk.vmodelx.module.flyzone.AircraftFlyZoneManager
import com.ixteto.drone.sdk.vmodelx.module.flyzone.FlyZoneDataRepository
import com.ixteto.drone.sdk.vmodelx.module.flyzone.bean.FlyZoneAuthInformation
import com.ixteto.drone.sdk.vmodelx.module.flyzone.bean.FlyZoneInformation
import com.ixteto.drone.sdk.vmodelx.module.flyzone.bean.FlyableZoneInfo
import com.ixteto.drone.sdk.vmodelx.module.flyzone.repository.IFlyZoneDataRepository
import java.io.File

/**
 * @description 飞行限制区域、电子围栏库、授权飞行区的管理接口
 */
class FlyZoneManager private constructor() : IFlyZoneManager {

    /**
     * Set on the first init call, so every later call returns without passing a context to the
     * repository again.
     */
    private var isInit = false

    /**
     * Created on first access by whichever method touches it first, whether or not init has run.
     */
    private val flyZoneDataManager: IFlyZoneDataRepository by lazy {
        FlyZoneDataRepository()
    }

    /**
     * 授权区管理
     */
    internal val aircraftFlyZoneManger : AircraftFlyZoneManager by lazy {
        // In this class it is used only to push authorization zones to an aircraft and to delete
        // them from one.
        AircraftFlyZoneManager()
    }

    internal fun init(context: Context){
        if(isInit){
            return
        }
        isInit = true
        flyZoneDataManager.init(context)
    }

    internal fun enableNFZ(flag : Boolean){
        SDKLog.d(TAG,"enableNFZ, enable = $flag")
        // The repository is updated before the aircraft write. A failed write is only logged, so
        // the local flag stays set even when the aircraft rejects it.
        flyZoneDataManager.enableFlyZone(flag)
        // If getKeyManager returns null for this key, the ?. call skips the write and no callback
        // runs.
        val key = KeyTools.createKey(MissionManagerKey.keyNoFlyEnableMsg)
        getKeyManager(key)?.setValue(key, flag,object : CommonCallbacks.CompletionCallback{
            override fun onSuccess() {
                SDKLog.i(TAG,"enableNFZ, onSuccess enable = $flag")
            }

            override fun onFailure(code: IIxtetoCode, msg: String?) {
                SDKLog.e(TAG,"enableNFZ enable =$flag, error: $code, $msg")
            }

        })

    }

    override fun getFlyZonesInSurroundingArea(
        location: LocationCoordinate2D?,
        callback: CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneInformation>>
    ) {
        SDKLog.i(TAG,"getFlyZonesInSurroundingArea, location = $location")
        flyZoneDataManager.getFlyZonesInSurroundingArea(location,callback)

    }

    override fun addFlyZoneListener(callback: CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneInformation>>) {
        flyZoneDataManager.addFlyZoneListener(callback)
    }

    override fun removeFlyZoneListener(callback: CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneInformation>>) {
        flyZoneDataManager.removeFlyZoneListener(callback)
    }

    override fun clearFlyZoneListener() {
        flyZoneDataManager.clearFlyZoneListener()
    }

    override fun downloadAuthFlyZoneFromServer(
        aircraftSN: String?,
        location: LocationCoordinate2D?,
        callback: CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneAuthInformation>>
    ) {
        SDKLog.i(TAG,"downloadAuthFlyZoneFromServer, SN = $aircraftSN, location = $location")
        // This overload has no token, so it passes an empty string as the token to the
        // repository's four-argument download.
        flyZoneDataManager.downloadAuthFlyZoneFromServer(aircraftSN,"",location,callback)
    }

    override fun downloadAuthFlyZoneFromServer(
        aircraftSN: String?,
        token: String?,
        location: LocationCoordinate2D?,
        callback: CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneAuthInformation>>
    ) {
        SDKLog.i(TAG,"downloadAuthFlyZoneFromServer token, SN = $aircraftSN, location = $location")
        flyZoneDataManager.downloadAuthFlyZoneFromServer(aircraftSN,token,location,callback)
    }

    override fun pushAuthFlyZoneToAircraft(
        drone: IIxtetoDroneDevice?,
        callback: CommonCallbacks.UpLoadFileCallbackWithProgress<Int>
    ) {
        SDKLog.i(TAG,"pushAuthFlyZoneToAircraft, SN = ${drone?.getDroneSn()}")
        val droneSn = drone?.getDroneSn()
        // A null drone and a drone with no serial both end here with FLY_ZONE_DRONE_ERROR, since
        // droneSn is null in either case.
        if (droneSn == null){
            callback.onFailure(IxtetoStatusCode.FLY_ZONE_DRONE_ERROR)
        }else{

            // When the repository already reports auth zones for this serial, they are pushed at
            // once without a server round trip.
            if (flyZoneDataManager.checkAuthFlyZone(droneSn)) {
                SDKLog.i(TAG,"pushAuthFlyZoneToAircraft, use local file")
                aircraftFlyZoneManger.pushAuthFlyZoneToAircraft(drone,callback)
                return
            }

            // Otherwise the zones are fetched through the tokenless overload with a fixed (0.0,
            // 0.0) location, and the push starts only after that download succeeds.
            downloadAuthFlyZoneFromServer(droneSn,LocationCoordinate2D(0.0,0.0),object : CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneAuthInformation>>{

                override fun onSuccess(t: List<FlyZoneAuthInformation>?) {
                    // A null or empty result is reported as FLY_ZONE_NOT_EXIST, so the aircraft
                    // manager is never asked to push when nothing was downloaded.
                    if(null == t || t.isEmpty()){
                        SDKLog.e(TAG,"pushAuthFlyZoneToAircraft: Fly zone is empty")
                        callback.onFailure(IxtetoStatusCode.FLY_ZONE_NOT_EXIST)
                    }else{
                        aircraftFlyZoneManger.pushAuthFlyZoneToAircraft(drone,callback)
                    }
                }

                // The server's error code is only logged, and the caller always receives
                // FLY_ZONE_NOT_EXIST.
                override fun onFailure(error: IIxtetoCode, msg: String?) {
                    SDKLog.e(TAG,"pushAuthFlyZoneToAircraft: error = $error, $msg")
                    callback.onFailure(IxtetoStatusCode.FLY_ZONE_NOT_EXIST)
                }

            })


        }
    }

    override fun deleteAuthFlyZoneFromAircraft(
        drone: IIxtetoDroneDevice?,
        callback: CommonCallbacks.CompletionCallback
    ) {
        SDKLog.i(TAG,"deleteAuthFlyZoneFromAircraft, SN = ${drone?.getDroneSn()}")
        aircraftFlyZoneManger.deleteAuthFlyZoneFromAircraft(drone,callback)
    }

    override fun getAuthFlyZone(
        aircraftSN: String,
        callback: CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneAuthInformation>>
    ) {
        SDKLog.i(TAG,"getAuthFlyZone, SN = $aircraftSN")
        flyZoneDataManager.getAuthFlyZone(aircraftSN,callback)
    }

    override fun importFlySafeDynamicDatabaseToMSDK(
        filePath: String,
        callback: CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneInformation>>
    ) {
        SDKLog.i(TAG,"importFlyZoneDataToMSDK, filePath = $filePath")

        // Path checks run before the repository is called, and every failure here reports
        // DEVICE_LOG_FILE_NOT_EXIST.
        if(filePath.isEmpty()){
            callback.onFailure(IxtetoStatusCode.DEVICE_LOG_FILE_NOT_EXIST)
            return
        }

        val file = File(filePath)

        // Rejects a missing path, a directory or other non-regular file, and a zero-byte file. For
        // example, an existing empty file has length 0L and fails here.
        if(!file.exists()
            || !file.isFile
            || file.length() == 0L){

            callback.onFailure(IxtetoStatusCode.DEVICE_LOG_FILE_NOT_EXIST)

            return
        }

        flyZoneDataManager.importFlyZoneDataToMSDK(filePath, callback)
    }

    override fun getFlySafeDynamicDataVersion(): String {
        // Returns checkGeoFenceFile's string unchanged as the version.
        return flyZoneDataManager.checkGeoFenceFile()
    }

    override fun pushFlySafeDynamicDatabaseToAircraft(callback: CommonCallbacks.UpLoadFileCallbackWithProgress<Int>) {
        flyZoneDataManager.pushGeoFenceToAircraft(callback)
    }

    override fun getAircraftFlyZoneCountryCode(aircraftSN : String?, callback: CommonCallbacks.CompletionCallbackWithParam<List<FlyableZoneInfo>>){
        SDKLog.i(TAG,"getAircraftFlyZoneCountryCode, SN = $aircraftSN")
        flyZoneDataManager.getAircraftFlyZoneCountryCode(aircraftSN, callback)
    }

    override fun refreshFlyZone(){
        SDKLog.i(TAG,"refreshFlyZone")
        flyZoneDataManager.refreshFlyZone()
    }

    override fun getHotZoneCountryCode(callback: CommonCallbacks.CompletionCallbackWithParam<List<String>>) {
        flyZoneDataManager.getHotZoneCountryCode(callback)
    }

    override fun isHotZoneCountry(countryCode: String): Boolean {
        return flyZoneDataManager.isHotZoneCountry(countryCode)
    }

    class Holder {
        companion object {
            /**
             * Kotlin's default lazy is synchronized, so the instance is created once, on the first
             * getInstance call.
             */
            private val single: IFlyZoneManager by lazy {
                FlyZoneManager()
            }

             fun getInstance(): IFlyZoneManager {
                return single
            }
        }
    }

    companion object {
        private const val TAG = "FlyZoneManager"

        /**
         * Public accessor, typed as the interface, and static for Java callers.
         */
        @JvmStatic
        fun get(): IFlyZoneManager {
            return Holder.getInstance()
        }

        internal fun getInstance(): FlyZoneManager {
            // The cast always succeeds because Holder only ever creates a FlyZoneManager. It gives
            // access to init, enableNFZ and aircraftFlyZoneManger, which are internal and not part
            // of the interface.
            return Holder.getInstance() as FlyZoneManager
        }

    }

}
