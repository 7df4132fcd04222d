/*
 * Keeps a drone camera's capability description, a JSON file named after the gimbal type, loaded
 * and current. startInit first loads the cached file, or the bundled asset when no usable cache
 * exists, and then queries the drone for its device info and next for the capability version. A
 * version that differs from the stored one, or a missing file, triggers a download through the
 * file service with delayed retries; otherwise the code reloads only when the gimbal type has
 * changed since the last report. Each load parses on an IO coroutine, passes the result to the
 * device's ability set manager and notifies DeviceManager, while the gimbal type and file version
 * persist in SDKStorage per device number.
 */
package com.ixteto.drone.sdk.vmodelx.manager.base

import android.content.Context
import android.text.TextUtils
import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.libbase.utils.FileUtil
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.store.SDKStorage
import com.ixteto.drone.sdk.vmodelx.SDKManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.ICameraFetcher
import com.ixteto.drone.sdk.vmodelx.interfaces.IKeyManager
import com.ixteto.drone.sdk.vmodelx.manager.DeviceManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks.CompletionCallbackWithParam
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.CameraKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.KeyTools
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.CameraCapabilityBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.CameraDeviceInfoBean
import com.ixteto.drone.sdk.vmodelx.module.camera.CameraJsonParser
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.GimbalTypeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.GimbalTypeEnum.XL801
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileTransmitListener
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CameraFetcher(device: IIxtetoDroneDevice) : ICameraFetcher {

    private val droneDevice: IIxtetoDroneDevice
    private val keyManager: IKeyManager
    /**
     * Bound to the main dispatcher; parsing coroutines switch to IO explicitly, and download
     * retries are relaunched here on Main.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Becomes true as soon as a cached or downloaded file starts processing, not when the bundled
     * asset is used, so a later startInit skips work only after a file load; reset clears it.
     */
    private val gimbalReady: AtomicBoolean

    private var gimbalType: String = XL801.value
    private var gimbalTypeEnum: GimbalTypeEnum
    /**
     * Set whenever a new type string differs from the current one; nothing in this class clears
     * it, so once true every later loadLocalIfChange reloads.
     */
    private var gimbalChange = false
    /**
     * The gimbal type at the moment of the last DeviceManager notification, compared in
     * loadLocalIfChange to detect a switch.
     */
    private var lastReportGimbalTypeEnum: GimbalTypeEnum? = null

    init {
        gimbalReady = AtomicBoolean(false)
        droneDevice = device
        keyManager = droneDevice.getKeyManager()
        // readGimbalType already falls back to XL801 itself, so this elvis only applies when
        // storage returns null anyway.
        gimbalType = readGimbalType() ?: XL801.value
        gimbalTypeEnum = GimbalTypeEnum.find(gimbalType)
    }

    override fun startInit() {
        if (gimbalReady.get()) {
            SDKLog.i(TAG, "Camera ability had initialized${logPre()}.")
            return
        }
        SDKLog.i(TAG, "Camera ability start initialize${logPre()}.")
        // Loading local data first gives the manager a capability set even if both device queries
        // below fail.
        loadLocalAbilityFile()
        fetchCameraDeviceInfo()
    }

    override fun reset() {
        SDKLog.i(TAG, "Camera ability reset")
        gimbalReady.set(false)
    }

    fun logPre(): String {
        return "(deviceId=${droneDevice.deviceNumber()} gimbalType=$gimbalTypeEnum)"
    }

    override fun getGimbalType(): String {
        return this.gimbalType
    }

    override fun getGimbalTypeEnum(): GimbalTypeEnum {
        return this.gimbalTypeEnum
    }

    override fun setGimbalType(gimbalType: String) {
        // The change flag is computed before validation, so an empty or "null" value still marks a
        // change while the stored type stays as it was.
        this.gimbalChange = this.gimbalType != gimbalType
        // The literal text "null" is rejected case-insensitively, the same as an empty string.
        if (TextUtils.isEmpty(gimbalType) || gimbalType.equals("null", true)) {
            return
        } else {
            this.gimbalType = gimbalType
            this.gimbalTypeEnum = GimbalTypeEnum.find(gimbalType)
            saveGimbalType(gimbalType)
        }
    }

    private fun loadLocalAbilityFile() {
        // The file name comes from the current gimbalType, so a type change also selects a
        // different cached file.
        val path = getAbilityFilePath(getAbilityFileName())
        val file = File(path)
        // A zero-length file counts as absent and falls through to the bundled asset for the same
        // type.
        if (file.exists() && file.length() > 0) {
            processAbilityFile(file, null)
        } else {
            processAbilityAsset()
        }
    }

    /**
     * @param file 数据文件
     * @param version 文件版本，如果是null表示从缓存文件中获取，非null表示刚下载
     */
    private fun processAbilityFile(file: File, version: String?) {
        val logTag = if (TextUtils.isEmpty(version)) "cache" else "download"
        SDKLog.i(TAG, "processAbilityFile${logPre()} [$logTag]  path=${file.absolutePath}")
        coroutineScope.launch(Dispatchers.IO) {
            // Marked ready before parsing, so a file that fails to parse still stops startInit
            // from running again.
            gimbalReady.set(true)
            if (version != null) {
                saveAbilityVersion(gimbalType, version)
            }
            // Only the second element of the parser's result is used; a null result leaves the
            // manager's support data unchanged, but the notification below is still sent.
            CameraJsonParser.get().parseCameraJsonFile(file)?.let { result ->
                droneDevice.getCameraAbilitySetManger()?.setCameraSupport(result.second)
            }
            val lensList = droneDevice.getCameraAbilitySetManger()?.getLensList(gimbalTypeEnum)
            SDKLog.e(
                TAG, "onMeshCameraAbilityFetchNotify($logTag) gimbalType=$gimbalType "
                        + "local=false, remote=true, drone=${droneDevice.deviceNumber()}，$lensList"
            )
            // Recorded before notifying so loadLocalIfChange can tell whether the type has moved
            // on since this report.
            lastReportGimbalTypeEnum = gimbalTypeEnum
            DeviceManager.get().onMeshCameraAbilityFetchNotify(false, true, droneDevice)
        }
    }

    private fun processAbilityAsset() {
        SDKLog.i(TAG, "processAbilityAsset${logPre()}")
        coroutineScope.launch(Dispatchers.IO) {
            // The asset is selected by the gimbal type string alone; no version is recorded for
            // asset loads.
            CameraJsonParser.get().parseCameraJsonAssert(gimbalType)?.let { result ->
                droneDevice.getCameraAbilitySetManger()?.setCameraSupport(result.second)
            }
            val lensList = droneDevice.getCameraAbilitySetManger()?.getLensList(gimbalTypeEnum)
            SDKLog.e(
                TAG, "onMeshCameraAbilityFetchNotify(assert) gimbalType=$gimbalType "
                        + "local=true, remote=false, drone=${droneDevice.deviceNumber()}, $lensList"
            )
            lastReportGimbalTypeEnum = gimbalTypeEnum
            DeviceManager.get().onMeshCameraAbilityFetchNotify(true, false, droneDevice)
        }
    }

    private fun loadLocalIfChange() {
        // For example, a cache loaded as XL801 followed by device info reporting another type sets
        // gimbalChange, so this reloads the file or asset for the new type.
        if (gimbalChange || gimbalTypeEnum != lastReportGimbalTypeEnum) {
            SDKLog.i(TAG, "loadLocalIfChange gimbal had changed${logPre()}.")
            loadLocalAbilityFile()
        } else {
            SDKLog.i(TAG, "loadLocalIfChange not change${logPre()}.")
        }
    }

    private fun fetchCameraDeviceInfo() {
        SDKLog.i(TAG, "fetchCameraDeviceInfo${logPre()} start")
        val key = KeyTools.createKey(CameraKey.keyCameraDeviceInfo)
        keyManager.getValue(key, object : CompletionCallbackWithParam<CameraDeviceInfoBean> {
            override fun onSuccess(t: CameraDeviceInfoBean?) {
                SDKLog.i(TAG, "fetchCameraDeviceInfo${logPre()} success $t")
                // A null bean, a null deviceType, or an empty or "null" value leaves the current
                // type untouched.
                t?.deviceType?.let { deviceType ->
                    if (TextUtils.isEmpty(deviceType) || deviceType.equals("null", true)) {
                        return@let
                    } else {
                        gimbalChange = gimbalType != deviceType
                        gimbalType = deviceType
                        gimbalTypeEnum = GimbalTypeEnum.find(gimbalType)
                        saveGimbalType(deviceType)
                    }
                }
                // Both success and failure continue to the version query, so the chain always
                // reaches a load or download decision.
                fetchCameraAbilityVersion()
            }

            override fun onFailure(error: IIxtetoCode, msg: String?) {
                SDKLog.e(TAG, "fetchCameraDeviceInfo${logPre()} error($error, $msg")
                fetchCameraAbilityVersion()
            }
        }, MAX_COUNT)
    }

    fun fetchCameraAbilityVersion() {
        SDKLog.i(TAG, "fetchCameraAbilityVersion${logPre()} start")
        val key = KeyTools.createKey(CameraKey.keyCameraCapabilityVersion)
        keyManager.getValue(key, object : CompletionCallbackWithParam<CameraCapabilityBean> {
            override fun onSuccess(bean: CameraCapabilityBean?) {
                SDKLog.i(TAG, "fetchCameraAbilityVersion${logPre()} success $bean")
                bean?.run {
                    if (checkNeedDownload(version)) {
                        // fileDownloadPath is used as a prefix with the ability file name appended
                        // to it, and MAX_COUNT sets how many retries follow a failed attempt.
                        downloadAbilityFile(fileDownloadPath, version, MAX_COUNT)
                    } else {
                        loadLocalIfChange()
                        SDKLog.i(TAG, "no need download ability file${logPre()}.")
                    }
                } ?: run {
                    SDKLog.e(TAG, "fetchCameraAbilityVersion${logPre()} get nothing.")
                    // A null bean gives no version to compare, so only a gimbal type change
                    // triggers a reload.
                    loadLocalIfChange()
                }
            }

            override fun onFailure(error: IIxtetoCode, msg: String?) {
                SDKLog.e(TAG, "fetchCameraAbilityVersion${logPre()} error($error,$msg)")
                loadLocalIfChange()
            }
        }, MAX_COUNT)
    }

    private fun downloadAbilityFile(downloadPath: String, version: String, retryCount: Int) {
        val abilityFileName = getAbilityFileName()
        // The file name is recomputed on each attempt from the current gimbalType, so a retry
        // after a type change fetches the new type's file.
        val srcPath = downloadPath + abilityFileName
        val desPath = getAbilityFilePath(abilityFileName)
        // The old destination is deleted up front; if every attempt fails, the cache is gone and
        // loadLocalIfChange falls back to the asset whenever it reloads.
        val ret = FileUtil.deleteFile(desPath)
        SDKLog.i(
            TAG, "downloadAbilityFile${logPre()} delete=$ret, version=$version, "
                    + "sourcePath=$srcPath, \ntargetPath=$desPath"
        )
        droneDevice.getFileServiceManager()
            .downloadCameraAbilityFile(srcPath, desPath, object : FileTransmitListener<File> {
                override fun onSuccess(bean: File?) {
                    bean?.run {
                        SDKLog.i(TAG, "[downloadAbilityFile${logPre()}] [success]")
                        // A non-null version makes processAbilityFile store it, so the next
                        // checkNeedDownload sees this version as current.
                        processAbilityFile(bean, version)
                    } ?: run {
                        loadLocalIfChange()
                    }
                }

                override fun onProgress(sendLength: Long, totalLength: Long, speed: Long) {
                    SDKLog.i(
                        TAG, "$[downloadAbilityFile${logPre()}] "
                                + "[onProgress]$sendLength" + "[totalLength]$totalLength"
                    )
                }

                override fun onFailed(statusCodeNew: IIxtetoCode?, msg: String) {
                    // Starting from MAX_COUNT, this allows up to 11 attempts in total, each retry
                    // 800 ms after the previous failure.
                    if (retryCount > 0) {
                        SDKLog.e(TAG, "[downloadAbilityFile${logPre()}] retryCount=$retryCount")
                        coroutineScope.launch(Dispatchers.Main) {
                            delay(DELAY_TIME)
                            downloadAbilityFile(downloadPath, version, retryCount - 1)
                        }
                    } else {
                        SDKLog.e(
                            TAG, "[downloadAbilityFile${logPre()}] "
                                    + "[error]" + statusCodeNew.toString()
                        )
                        loadLocalIfChange()
                    }
                }
            })
    }

    /**
     * 检测是否需要下载最新配置文件
     */
    private fun checkNeedDownload(newVersion: String): Boolean {
        // Versions are stored under the gimbal type joined with the device number; when none
        // exists, the version of the support data already loaded is used instead.
        var oldVersion: String? = readAbilityVersion(gimbalType)
        if (oldVersion == null) {
            oldVersion =
                droneDevice?.getCameraAbilitySetManger()?.getCameraSupport2()?.getVersion()
        }
        val path = getAbilityFilePath(getAbilityFileName())
        val file = File(path)
        SDKLog.i(
            TAG, "checkNeedDownload${logPre()} $gimbalType - oldVersion=$oldVersion, newVersion=$newVersion, "
                    + "\n path=$path"
        )
        // Example: stored version 1.0 and device version 1.1 gives true; equal versions with an
        // existing non-empty file gives false, while a missing stored version compared with any
        // device version gives true.
        return (TextUtils.isEmpty(path) || !file.exists() || file.length() == 0L
                || oldVersion != newVersion)
    }

    /**
     * 获取存储文件名称
     */
    private fun getAbilityFileName(): String {
        return gimbalType + ".json"
    }

    /**
     * 获取存储文件路径
     */
    private fun getAbilityFilePath(fileName: String): String {
        // Without an application context the path falls back to a fixed external storage
        // directory.
        return SDKManager.get().sContext?.run {
            getExternalDir(this) + fileName
        } ?: kotlin.run {
            "/mnt/sdcard/" + fileName
        }
    }

    private fun getExternalDir(context: Context): String {
        // Files live in a camera_capability subfolder of the app's external cache directory,
        // always ending with a separator so a file name can be appended.
        return context.externalCacheDir.toString() + File.separator + CAMERA_DIR + File.separator
    }

    /**
     * 保存设备类型
     */
    private fun saveGimbalType(deviceType: String) {
        SDKLog.i(TAG, "saveGimbalType${logPre()} =$deviceType")
        val deviceNumber = droneDevice.deviceNumber()
        // Keyed per drone, so several devices keep separate gimbal types.
        SDKStorage.setStringValue("gimbal_device_type" + deviceNumber, deviceType)
    }

    private fun readGimbalType(): String? {
        val deviceNumber = droneDevice.deviceNumber()
        return SDKStorage.getStringValue(
            "gimbal_device_type" + deviceNumber,
            XL801.value
        )
    }

    /**
     * 保存最新数据文件版本
     */
    private fun saveAbilityVersion(gimbalType: String, version: String) {
        SDKLog.i(TAG, "saveFileVersion = $gimbalType ,version=$version")
        val deviceNumber = droneDevice.deviceNumber()
        // Versions are stored per gimbal type and per drone, so switching types does not reuse
        // another type's version.
        SDKStorage.setStringValue(gimbalType + deviceNumber, version)
        SDKManager.get().getGimbalType()
    }

    /**
     * 读取本地数据文件版本
     */
    private fun readAbilityVersion(gimbalType: String): String? {
        val deviceNumber = droneDevice.deviceNumber()
        return SDKStorage.getStringValue(gimbalType + deviceNumber)
    }

    companion object {
        const val CAMERA_DIR = "camera_capability"
        const val TAG = "CameraFetcher"

        /**
         * MAX_COUNT is passed to both device value queries and also sets the download retry count;
         * DELAY_TIME is the pause in milliseconds before each download retry.
         */
        const val MAX_COUNT = 10;
        const val DELAY_TIME = 800L;
    }
}
