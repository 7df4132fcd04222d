/*
 * Declares the OTA upgrade contract for app, drone, remote controller and base station. Detect
 * methods take an optional Accept-Language string, the get and need-update methods report update
 * info, download methods return a nullable interceptor handle, and reportUpgrade sends a result
 * with a task id and serial number. Version, recovery and remote auto-upgrade callbacks come in
 * register and unregister pairs; the recovery and remote unregister methods take no argument. The
 * two deprecated properties are default getters that read the first drone from DeviceManager on
 * each access.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.device.DroneType
import com.ixteto.drone.sdk.vmodelx.manager.DeviceManager
import com.ixteto.drone.sdk.vmodelx.manager.OTAUpgradeManger
import com.ixteto.drone.sdk.vmodelx.manager.upgrade.DeviceRecoveryWrapper
import com.ixteto.drone.sdk.vmodelx.manager.upgrade.RemoterAutoUpgradeWrapper
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileTransmitListener
import com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ota.CheckResponseBean
import com.ixteto.drone.sdk.vmodelx.module.upgrade.enums.UpgradeResultEnum
import com.ixteto.drone.sdk.vmodelx.utils.S3DownloadInterceptor
import java.io.File
import java.util.HashMap
import java.util.concurrent.atomic.AtomicReference

/**
 * ota升级管理器接口
 */
interface IOTAUpgradeManager {

    fun addUpgradeVersionListener(l: OTAUpgradeManger.UpgradeVersionListener)
    fun removeUpgradeVersionListener(l: OTAUpgradeManger.UpgradeVersionListener)

    fun isDroneNeedUpdate(deviceId:Int? = null): Boolean
    fun isBaseStationNeedUpdate(): Boolean
    fun isRCNeedUpdate(): Boolean
    fun isAppNeedUpdate(): Boolean

    /**
     * description defaults to an empty string but also accepts null.
     */
    fun reportUpgrade(
        status: UpgradeResultEnum,
        upgradeTaskId:Int,
        sn:String,
        description:String? = ""
    )

    fun getAppUpdateInfo():CheckResponseBean?
    fun getDeviceUpdateInfo():HashMap<String, CheckResponseBean.Data?>
    fun getBaseStationUpdateInfo():HashMap<String,CheckResponseBean.Data?>

    fun detectBaseStationUpdateInfo(acceptLanguage:String = "")
    /**
     * manual is a nullable Boolean defaulting to false, so a caller may pass null as well as true
     * or false.
     */
    fun detectAppUpdateInfo(acceptLanguage:String = "" ,manual:Boolean? = false)
    fun detectDeviceUpdateInfo(acceptLanguage:String = "")

    fun getAppType():String
    /**
     * droneType and remoteType default to null, so only appType is required.
     */
    fun initProductType(appType:String,droneType:String? = null,remoteType:String? = null)

    fun downloadFile(
        url: String,
        fileSize: Long? = 0,
        downloadCallback: FileTransmitListener<File>
    ): S3DownloadInterceptor?

    fun downloadFile(
        url: String,
        fileName: String,
        fileSize: Long? = 0,
        downloadCallback: FileTransmitListener<File>
    ): S3DownloadInterceptor?

    fun downloadAppFile(
        url: String,
        fileName: String,
        downloadCallback: FileTransmitListener<File>
    ): S3DownloadInterceptor?

    fun startDroneComponentRecover(deviceId: Int)

    fun registerDeviceRecoveryListener(listener: DeviceRecoveryWrapper.DeviceRecoveryListener)

    fun unRegisterDeviceRecoveryListener()

    fun registerRemoterAutoUpgradeListener(listener:RemoterAutoUpgradeWrapper.RemoterAutoUpgradeListener)

    fun unRegisterRemoterAutoUpgradeListener()

    fun switchUpgradeMode(enter:Boolean)

    @Deprecated(
        "only for single drone",
        replaceWith = ReplaceWith("DeviceManager.get().getFirstDroneDevice()?.getDroneSn()", imports = ["com.ixteto.drone.sdk.vmodelx.manager.DeviceManager"])
    )
    /**
     * The getter builds a new AtomicReference on every read, so setting its value is not seen by
     * later reads; it wraps null when getFirstDroneDevice returns null.
     */
    val mDroneSN: AtomicReference<String>
        get() = AtomicReference(DeviceManager.get().getFirstDroneDevice()?.getDroneSn())

    @Deprecated(
        "only for single drone",
        replaceWith = ReplaceWith("DeviceManager.get().getFirstDroneDevice()?.getProductDroneType()", imports = ["com.ixteto.drone.sdk.vmodelx.manager.DeviceManager"])
    )
    /**
     * Example: when getFirstDroneDevice returns null, or its drone type is null, the elvis yields
     * DroneType.UNKNOWN.value.
     */
    val mDroneType: String
        get() =
            DeviceManager.get().getFirstDroneDevice()?.getDroneType()?.value
                ?: DroneType.UNKNOWN.value
}
