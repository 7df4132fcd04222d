/*
 * Describes a drone device for upper layers: role flags, feature managers, state data, identity,
 * and base URLs and ports. Many members have default bodies, so an implementation overrides only
 * what it supports.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.v2.interfaces.IDeviceStatusManager
import com.ixteto.drone.sdk.vmodelx.device.DroneType
import com.ixteto.drone.sdk.vmodelx.dronestate.DroneStateData
import com.ixteto.drone.sdk.vmodelx.dronestate.DroneStateMachineBean
import com.ixteto.drone.sdk.vmodelx.manager.FileServiceManager
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.GimbalTypeEnum

/**
 * 能力集localSdk 使用 Adapter
 */
interface IIxtetoDroneDevice : IBaseDevice {

    /**
     * This default returns an empty string. The name, URL and port getters below follow the same
     * pattern, with empty strings or 0.
     */
    fun getIp(): String = ""

    fun toSampleString(): String

    fun isLeader(): Boolean

    fun isControlled(): Boolean

    fun isCenter(): Boolean

    fun isSingle(): Boolean

    fun isPreFlightOK(): Boolean

    fun isWatched(): Boolean  //返回是否是被观察的无人机

    /**
     * These default to true and false, so an implementation that does not override them always
     * reports connected and not destroyed.
     */
    fun isConnected(): Boolean = true

    fun hasDestroy(): Boolean = false

    /**
     * Most manager getters return nullable types, so callers must null-check the result.
     * getFileServiceManager is non-null.
     */
    fun getWayPointMissionManager(): IMissionManager?

    fun getTrackMissionManager(): ITrackMissionManager?

    fun getAlbumManager(): IAlbumManager?

    fun getCameraAbilitySetManger(): ICameraAbilitySetManager?

    fun getRtkManager(): IRTKManager?

    fun getAdsbManager(): IADSBManager?

    fun getAccurateRetakeManager(): IAccurateRetakeManager?

    fun getAbilitySetManager(): IAbilitySetManager?

    fun getFileServiceManager(): FileServiceManager

    fun getDeviceStatusManager(): IDeviceStatusManager?

    fun getDeviceStateData(): DroneStateData

    fun getDeviceCapabilitiesManager()

    fun getDroneVersion(): String? = null


    fun getName(): String = ""

    fun getOtaUploadUrl(): String = ""

    fun getMissionUploadUrl(): String = ""

    fun getMissionBaseUrl(): String = ""

    fun getCameraAbilityUrl(): String = ""

    fun getAlbumBaseUrl(): String = ""
    fun getAlbumPort(): Int = 0


    fun getGroupId(): Int


    fun getDroneType(): DroneType

    /**
     * getDroneSn defaults to null, while getProductDroneType defaults to an empty string.
     */
    fun getDroneSn(): String? = null

    fun getProductDroneType(): String? = ""

    fun getGimbalDeviceType(): GimbalTypeEnum

    /**
     * Deprecated in favour of getDeviceStateData, which returns a non-null DroneStateData.
     */
    @Deprecated("替换接口 getDeviceStateData")
    fun getStateMachine(): DroneStateMachineBean?

    fun getFileServicePort(): Int = 0

    fun getFileBaseUrl(): String = ""

    fun getProgressQueryUrl(): String = ""

    fun getNodeId(): Int?

}
