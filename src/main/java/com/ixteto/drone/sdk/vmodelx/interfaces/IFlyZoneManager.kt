/*
 * Manages no-fly and authorization fly zones across a local database, a server and the aircraft.
 * Dynamic zone data can be imported from a file path, queried around a centre location and pushed
 * to the aircraft with upload progress. Authorization zones are downloaded, with or without a
 * token, and pushed to or deleted from a given drone. Most results come back through
 * CommonCallbacks, and zone listeners can be added, removed or cleared.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.enums.LocationCoordinate2D
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.module.flyzone.bean.FlyZoneAuthInformation
import com.ixteto.drone.sdk.vmodelx.module.flyzone.bean.FlyZoneInformation
import com.ixteto.drone.sdk.vmodelx.module.flyzone.bean.FlyableZoneInfo

interface IFlyZoneManager {

    fun pushFlySafeDynamicDatabaseToAircraft(callback: CommonCallbacks.UpLoadFileCallbackWithProgress<Int>)

    /**
     * Takes a nullable drone, as deleteAuthFlyZoneFromAircraft does, and reports upload progress
     * as an Int through the callback.
     */
    fun pushAuthFlyZoneToAircraft(drone: IIxtetoDroneDevice?, callback: CommonCallbacks.UpLoadFileCallbackWithProgress<Int>)

    fun deleteAuthFlyZoneFromAircraft(drone: IIxtetoDroneDevice?, callback: CommonCallbacks.CompletionCallback)

    fun importFlySafeDynamicDatabaseToMSDK(filePath: String, callback: CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneInformation>>)

    /**
     * Returns the version directly, unlike most lookups here, which answer through callbacks.
     */
    fun getFlySafeDynamicDataVersion(): String

    //停飞区挂载在MAP上的图层与数据关联，并设置缓存，第一次时要加载数据并视图刷新
    fun getFlyZonesInSurroundingArea(centerLocation: LocationCoordinate2D?, callback: CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneInformation>>)

    /*
    * 设置变化、地图移动，调用/zone接口刷新停飞区
    * */
    fun refreshFlyZone()

    /**
     * @param aircraftSN 飞行器的序列号，非连接时候传入null,传入飞控默认和当前飞控连接的控制器国家信息
     */
    fun downloadAuthFlyZoneFromServer(aircraftSN: String?, location: LocationCoordinate2D?, callback: CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneAuthInformation>>)

    /**
     * @param aircraftSN 飞行器的序列号，非连接时候传入null,传入飞控默认和当前飞控连接的控制器国家信息
     * @param token authInfo json 由游客信息和票据组成的json字符串
     */
    fun downloadAuthFlyZoneFromServer(aircraftSN: String?, token: String?, location: LocationCoordinate2D?, callback: CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneAuthInformation>>)

    /**
     * Listeners receive lists of FlyZoneInformation, the same type that
     * getFlyZonesInSurroundingArea and the file import deliver.
     */
    fun addFlyZoneListener(listener: CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneInformation>>)

    //This method is not yet checked for multi-device
    fun removeFlyZoneListener(listener: CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneInformation>>)

    fun clearFlyZoneListener()

    fun getHotZoneCountryCode(callback: CommonCallbacks.CompletionCallbackWithParam<List<String>>)

    /**
     * The hot zone country codes arrive through a callback, while this method answers at once for
     * a single code.
     */
    fun isHotZoneCountry(countryCode: String): Boolean

    /**
     * sn is nullable here but non-null in getAuthFlyZone.
     */
    fun getAircraftFlyZoneCountryCode(sn: String?, callback: CommonCallbacks.CompletionCallbackWithParam<List<FlyableZoneInfo>>)
    fun getAuthFlyZone(sn: String, callback: CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneAuthInformation>>)
}
