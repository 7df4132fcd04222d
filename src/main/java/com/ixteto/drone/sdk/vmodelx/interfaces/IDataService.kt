/*
 * Declares add/remove pairs that turn listening on and off for drone data streams: flight-state
 * and drone warnings, waypoint execution, work status, storage, gimbal, AE/AF, AE lock, camera,
 * video and photo resolution, RTK, system status, professional parameters and the remote
 * controller. Most pairs take no arguments and return nothing.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

/**
 * 数据业务
 * */
interface IDataService {
    fun addFlightStateWarningListener()
    fun removeFlightStateWarningListener()

    fun addWaypointMissionExecuteStateListener()
    fun removeWaypointMissionExecuteStateListener()

    fun watermarkValueChanged()

    fun addDroneWorkStatusListen()
    fun removeDroneWorkStatusListen()

    fun addStorageStatusListen()
    fun removeStorageStatusListen()
    fun addDroneWarningListen()
    fun removeDroneWarningListen()
    fun addKeyDroneWarningListener()
    fun removeKeyDroneWarningListener()
    fun addGimbalStateListen()
    fun removeGimbalStateListen()
    fun addAeAfStateListen()

    fun removeAeAfStateListen()

    fun addAeLockListen()
    fun removeAeLockListen()

    fun addCameraStatusListen()
    fun removeCameraStatusListen()

    fun addNestStatusListen()

    fun addVideoResolutionListen()
    fun removeVideoResolutionListen()
    fun addPhotoResolutionListen()
    fun removePhotoResolutionListen()

    fun addRtkReportListen()
    fun removeRtkReportListen()

    fun addDroneSystemStatusHFNtfyListen()
    fun removeDroneSystemStatusHFNtfyListen()
    fun addDroneSystemStatusLFNtfyListen()
    fun removeDroneSystemStatusLFNtfyListen()

    /**
     * Unlike the other pairs, the add method takes the remote device to listen on, while the
     * remove method takes nothing.
     */
    fun addRemoteControllerListener(ixtetoRemoteDevice: IIxtetoRemoteDevice)
    fun removeRemoteControllerListener()

    fun addProfessionalParamListen()
    fun removeProfessionalParamListen()

    /**
     * Deprecated with an empty default body, so a call does nothing unless an implementer
     * overrides it.
     */
    @Deprecated("各APP自己实现IExternalInterface")
    fun addRcLocationListener(rcCurrentLat: Double, rcCurrentLon: Double) {}
}
