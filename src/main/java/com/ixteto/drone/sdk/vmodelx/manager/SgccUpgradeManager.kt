/*
 * Runs firmware upgrades for a drone or a nest device: it downloads a package, compares its MD5
 * with the expected value and hands the file to an upgrade flow, passing progress out to
 * UpgradeProgressListener callbacks. The public startUpgrade downloads through the inherited
 * downloadFile and starts the inherited upgrade; OTA state events come back through
 * otaUpgradeListener into upgradeStateListening, which turns each state into a percent and fans it
 * out to every registered progress listener. downloadAndUpgrade downloads through OTAUpgradeManger
 * instead. For a nest it starts an UpgradeManager flow at once; for other types it first requests
 * upgrade mode and starts the flow only when onEnterUpgradeMode reports success. Both entry points
 * write the same job fields (type, id, md5, file name, URL), so each call replaces the previous
 * call's values.
 */
package com.ixteto.drone.sdk.vmodelx.manager

import android.os.SystemClock
import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.enums.UpgradeDeviceType
import com.ixteto.drone.sdk.vmodelx.interfaces.OTAFirmwareUpgradeProcessStateListener
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean.UpgradeResultBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums.ResponseResultEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums.UpgradeClientTypeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums.UpgradeErrorTypeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums.UpgradeStateEnum
import com.ixteto.drone.sdk.vmodelx.manager.upgrade.UpgradeErrorStateEnum
import com.ixteto.drone.sdk.vmodelx.manager.upgrade.UpgradeListener
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileTransmitListener
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileUtils
import com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.OTAUpgradeModel
import com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ota.CheckResponseBean
import com.ixteto.drone.sdk.vmodelx.module.upgrade.enums.OTAUpgradeProgressState
import java.io.File

class SgccUpgradeManager : BaseUpgradeManager() {

    companion object {
        private const val REPORT_INTERVAL = 3000 //上报间隔
        /**
         * Lives in the companion, so it is one value for every instance. upgradeStateListening
         * sets it to SystemClock.elapsedRealtime() on each state that gets past the
         * duplicate-upload check.
         */
        private var lastReportTime: Long = 0

        private const val TAG = "Upgrade_log"

        @JvmStatic
        fun getInstance(): SgccUpgradeManager {
            // Holder.instance is built on the first access to the Holder object, and later calls
            // return that same object. A constructor call still makes a separate instance with its
            // own job fields and listener list.
            return Holder.instance
        }
    }

    /**
     * Set only when an OTAUpgradeManger download succeeds. It is read by the nest start, by
     * onEnterUpgradeMode and by the drone SUCCESS branch, which deletes it.
     */
    private var upgradeFile: File? = null

    private var upgradeFileUrl: String? = null

    /**
     * The expected checksum. checkFileMd5 compares it with plain string equality, so its letter
     * case must match what FileUtils.calculateMD5 returns.
     */
    private var upgradeMd5: String? = null

    /**
     * In downloadAndUpgrade this picks the post-download branch. NEST starts the flow at once and
     * NEST_APP only logs. Any other value, null included, takes the upgrade-mode path.
     */
    private var upgradeDeviceType: UpgradeDeviceType? = null

    /**
     * Passed to UpgradeManager for drones only. The nest branch of the private startUpgrade builds
     * its manager with 0 whatever this holds.
     */
    private var upgradeDeviceId: Int? = null

    private var upgradeDroneDevId: String? = null

    private var upgradeFileName: String? = null

    /**
     * The single listener used by the deferred start after upgrade mode is entered. It is kept
     * apart from upgradeProgressListeners, and each downloadAndUpgrade call overwrites it.
     */
    private var upgradeProgressListener: UpgradeProgressListener? = null

    /**
     * Called only from upgradeStateListening: start on START_UPGRADE, success on UPGRADE_SUCCESS
     * and failure on OPERATION_FAILED. The flows started by the private startUpgrade report to
     * their callback instead.
     */
    private var upgradeResultListner: UpgradeResultListener? = null

    /**
     * -1 means no upload percent has been seen yet. It goes back to -1 on success or failure, so
     * the first UPLOADING event of the next run is always reported, even at 0.
     */
    private var lastUploadingPercent = -1

    fun setUpgradeDroneDevId(droneDevId: String?) {
        upgradeDroneDevId = droneDevId
    }

    fun setUpgradeResultListener(listener: UpgradeResultListener) {
        // Only one result listener is held. Setting a new one replaces the old one without notice.
        upgradeResultListner = listener
    }

    //升级监听器公共属性
    private var upgradeProgressListeners = mutableListOf<UpgradeProgressListener>()

    fun addUpgradeProgressListener(callback: UpgradeProgressListener) {
        // contains uses equals, so a listener that equals one already in the list is logged and
        // skipped rather than notified twice.
        if (upgradeProgressListeners.contains(callback)) {
            SDKLog.i(TAG, "addUpgradeProgressListener 已经添加过该监听，不再重复添加。$callback")
            return
        }
        SDKLog.i(TAG, "addUpgradeProgressListener 添加升级进度监听。$callback")
        upgradeProgressListeners.add(callback)
    }

    fun removeUpgradeProgressListener(callback: UpgradeProgressListener) {
        SDKLog.i(TAG, "removeUpgradeProgressListener 移除升级进度监听。$callback")
        // If the listener is not in the list, this does nothing. Otherwise the first equal entry
        // is removed.
        upgradeProgressListeners.remove(callback)
    }

    //统一上报升级进度
    private val upgradeProgressCallback:
        (devType: String, upgradePercent: Int, upgradeProcessState: OTAUpgradeProgressState) -> Unit =
        { devType: String, upgradePercent: Int, upgradeProcessState: OTAUpgradeProgressState ->
            SDKLog.i(TAG, "upgradeProgressCallback devType: $devType upgradePercent: $upgradePercent upgradeProcessState: $upgradeProcessState")
            upgradeProgressListeners.forEach {
                // Every listener in the list gets the same devType, percent and state, in the
                // order the listeners were added.
                it.onUpgradeProgress(
                    devType,
                    upgradePercent,
                    upgradeProcessState
                )
            }

        }


    /**
     * A single object that forwards to the shared instance. Because addListener and removeListener
     * always get this same reference, the removal can match the earlier registration.
     */
    object otaUpgradeListener : OTAFirmwareUpgradeProcessStateListener {
        override fun onOTAFirmwareUpgradeProcessState(
            model: OTAUpgradeModel,
            status: OTAUpgradeProgressState
        ) {
            getInstance().upgradeStateListening(model, status)
        }
    }

    /**
     * Turns OTA process states into one percent and state for the progress listeners, and reports
     * start, success and failure to the result listener. UPLOADING and UPLOAD_COMPLETED report at
     * once and return early. Every other state reaches the single report at the end.
     */
    fun upgradeStateListening(
        model: OTAUpgradeModel,
        status: OTAUpgradeProgressState
    ) {
        SDKLog.i(
            TAG,
            "[onOTAFirmwareUpgradeProcessState] " + "clientType:${model.clientType}, status:$status"
        )
        // Usually the incoming status. Only the timeout case of OPERATION_FAILED swaps it before
        // the final report.
        var reportState = status
        // Drops repeated upload percents. With progress 3, 3, 4 the second 3 returns here and only
        // 3 and 4 reach the listeners. A null progress is never dropped because the check needs a
        // non-null value.
        if (status == OTAUpgradeProgressState.UPLOADING) {
            // 上传进度未变化时不重复上报
            if (status.progress != null && status.progress == lastUploadingPercent) return
            lastUploadingPercent = status.progress ?: 0
        } else if (status == OTAUpgradeProgressState.UPGRADE_SUCCESS || status.code == OTAUpgradeProgressState.OPERATION_FAILED.code) {
            lastUploadingPercent = -1
        }

        lastReportTime = SystemClock.elapsedRealtime()

        // Fixed percents per phase: check and verify give 5, their completions give 10,
        // START_UPGRADE gives 10, success gives 100, and failure or any unlisted code gives 0.
        // UPGRADING passes its own progress, so a status with progress 57 is reported as 57, and
        // as 20 when progress is null.
        val upgradePercent = when (status.code) {
            OTAUpgradeProgressState.CONDITION_CHECK.code,
            OTAUpgradeProgressState.FILE_VERIFY.code -> {
                5
            }
            OTAUpgradeProgressState.CONDITION_CHECK_COMPLETED.code,
            OTAUpgradeProgressState.FILE_VERIFY_COMPLETED.code -> {
                10
            }
            OTAUpgradeProgressState.START_UPGRADE.code,
            OTAUpgradeProgressState.UPGRADING.code -> {
                val percent = if (status.code == OTAUpgradeProgressState.UPGRADING.code) {
                    status.progress ?: 20
                } else {
                    10
                }
                // Only START_UPGRADE tells the result listener, so onUpgradeStart comes once per
                // run.
                if (status.code == OTAUpgradeProgressState.START_UPGRADE.code) upgradeResultListner?.onUpgradeStart(model, status)
                percent
            }
            // The OTA listener is removed before the result callback, so events after success no
            // longer reach this manager. The file in the model is then deleted and 100 is
            // reported.
            OTAUpgradeProgressState.UPGRADE_SUCCESS.code -> {
                removeOtaFirwareUPgradeProcessStateListener()
                upgradeResultListner?.onUpgradeSuccess(model, status)
                SDKLog.i(TAG, "OTAFirmwareUpgradeProcessStateListener 上报升级成功")
                model.file.delete()
                100
            }
            OTAUpgradeProgressState.OPERATION_FAILED.code -> {
                SDKLog.i(TAG, "OTAFirmwareUpgradeProcessStateListener 上报升级失败")
                // On a timeout the progress listeners see UPGRADE_FAILED_STATE_ERROR, while the
                // result listener at the next step still gets the original status.
                val state = if (status.errorMessage?.upgradeError == UpgradeErrorTypeEnum.UPGRADE_TIME_OUT) {
                    SDKLog.i(TAG, "OTAFirmwareUpgradeProcessStateListener 上报超时")
                    OTAUpgradeProgressState.UPGRADE_FAILED_STATE_ERROR
                } else status

                upgradeResultListner?.onUpgradeFailure(model, status)
                removeOtaFirwareUPgradeProcessStateListener()
                reportState = state
                0
            }
            // Reports 100 here and returns, so the generic report at the bottom does not send a
            // second event.
            OTAUpgradeProgressState.UPLOAD_COMPLETED.code -> {
                upgradeListenerCallback(model.clientType, 100, status)
                return
            }
            // Upload percents go out unchanged, and a null progress becomes 0. The dedupe above
            // has already dropped repeats.
            OTAUpgradeProgressState.UPLOADING.code -> {
                val progress = status.progress ?: 0
                upgradeListenerCallback(model.clientType, progress, status)
                return
            }
            else -> 0
        }

        upgradeListenerCallback(model.clientType, upgradePercent, reportState)
    }

    private fun upgradeListenerCallback(
        clientType: UpgradeClientTypeEnum,
        upgradePercent: Int,
        upgradeProcessState: OTAUpgradeProgressState
    ) {
        // SKY client events are reported under the drone's device type and GND events under the
        // nest's. Any other client type is reported with an empty devType string.
        val devType = when (clientType) {
            UpgradeClientTypeEnum.CLIENT_TYPE_SKY -> {
                UpgradeDeviceType.DRONE.value
            }
            UpgradeClientTypeEnum.CLIENT_TYPE_GND -> {
                UpgradeDeviceType.NEST.value
            }
            else -> ""
        }
        upgradeProgressCallback(devType, upgradePercent, upgradeProcessState)
    }

    fun sendNestUpgradeReportMsg(devType: String, upgradePercent: Int, otaUpgradeState: UpgradeStateEnum) {
    }

    /**
     * 添加升级监听器
     */
    fun addOTAFirmwareUpgradeProcessStateListener() {
        SDKLog.i(TAG, "添加固件升级监听。")
        // Registers the same otaUpgradeListener object each time. This must happen before
        // upgrade(...) runs, or its early state events would not reach upgradeStateListening.
        OTAFirmwareUpgradeManager.getInstance().addListener(otaUpgradeListener)
    }

    fun removeOtaFirwareUPgradeProcessStateListener() {
        // Called on upgrade success, on OTA failure and on an MD5 mismatch after download.
        SDKLog.i(TAG, "移除固件升级监听。")
        OTAFirmwareUpgradeManager.getInstance().removeListener(otaUpgradeListener)
    }

    /**
     * 开始下载固件并升级
     */
    fun startUpgrade(
        devType: String,
        firmwareUrl: String,
        md5: String,
        deviceId: Int,
        fileName: String,
        callback: UpgradeProgressListener
    ) {
        SDKLog.i(
            TAG,
            "startUpgrade devType:$devType firmwareUrl:$firmwareUrl md5:$md5 deviceId:$deviceId fileName:$fileName"
        )
        // Only the drone and nest type strings are handled. Any other devType only logs and calls
        // nothing, so the caller's callback never fires.
        when (devType) {
            UpgradeDeviceType.DRONE.value -> {
                upgradeDeviceType = UpgradeDeviceType.DRONE
                upgradeMd5 = md5
                upgradeFileUrl = firmwareUrl
                upgradeDeviceId = deviceId
                upgradeFileName = fileName
                SDKLog.i(TAG, "开始下载飞机文件 $firmwareUrl")
                // The three lambdas handle success with the downloaded File, failure and integer
                // download progress. This callback only sees download and MD5 results. Later OTA
                // states go through upgradeStateListening to upgradeProgressListeners, so the
                // caller sees them only if it also registered there.
                downloadFile(
                    firmwareUrl, {
                        callback.onUpgradeProgress(
                            devType, 100, OTAUpgradeProgressState.DOWNLOAD_COMPLETED
                        )
                        SDKLog.i(TAG, "飞机固件下载完成")
                        //开始升级
                        addOTAFirmwareUpgradeProcessStateListener()
                        // The OTA listener is attached before the MD5 check and removed again
                        // when the check fails and the package is deleted.
                        if (checkFileMd5(it.absolutePath, md5)) {
                            // The SKY client type makes later OTA events report under the drone's
                            // devType in upgradeListenerCallback.
                            upgrade(UpgradeClientTypeEnum.CLIENT_TYPE_SKY, it)
                        } else {
                            SDKLog.i(TAG, "md5校验失败，升级失败")
                            callback.onUpgradeProgress(
                                devType, 0, OTAUpgradeProgressState.UPGRADE_FAILED_MD5_ERROR
                            )
                            // The package is deleted only on a mismatch. On success the file is
                            // deleted later by the UPGRADE_SUCCESS branch of
                            // upgradeStateListening, through model.file.
                            it.delete()//删除升级包
                            SDKLog.i(TAG, "删除飞机升级文件")
                            removeOtaFirwareUPgradeProcessStateListener()
                        }
                    }, {
                        SDKLog.i(TAG, "飞机升级文件下载失败")
                        callback.onUpgradeProgress(devType, 0, OTAUpgradeProgressState.DOWNLOAD_FAILED)
                    }, { droneDownloadProgressHandler(callback, devType, it) })
            }
            // Same steps as the drone branch, except that it uses the GND client type and its
            // failure log includes the error value.
            UpgradeDeviceType.NEST.value -> {
                upgradeDeviceType = UpgradeDeviceType.NEST
                upgradeMd5 = md5
                upgradeFileUrl = firmwareUrl
                upgradeDeviceId = deviceId
                upgradeFileName = fileName
                SDKLog.i(TAG, "开始下载机巢文件 $firmwareUrl")
                downloadFile(
                    firmwareUrl, {
                        callback.onUpgradeProgress(
                            devType, 100, OTAUpgradeProgressState.DOWNLOAD_COMPLETED
                        )
                        // Registered before the MD5 check, as in the drone branch, and removed
                        // again in the mismatch branch below.
                        addOTAFirmwareUpgradeProcessStateListener()
                        SDKLog.i(TAG, "机巢固件下载完成")
                        if (checkFileMd5(it.absolutePath, md5)) {
                            //开始升级
                            upgrade(UpgradeClientTypeEnum.CLIENT_TYPE_GND, it)
                        } else {
                            SDKLog.i(TAG, "md5校验失败，升级失败")
                            callback.onUpgradeProgress(
                                devType, 0, OTAUpgradeProgressState.UPGRADE_FAILED_MD5_ERROR
                            )
                            it.delete()//删除升级包
                            SDKLog.i(TAG, "删除机巢升级文件")
                            removeOtaFirwareUPgradeProcessStateListener()
                        }
                    }, {
                        SDKLog.i(TAG, "机巢升级文件下载失败 $it")
                        callback.onUpgradeProgress(devType, 0, OTAUpgradeProgressState.DOWNLOAD_FAILED)
                    }, { nestDownloadProgressHandler(callback, devType, it) })
            }
        }
    }


    /**
     * The second entry point. It downloads through OTAUpgradeManger and then, by device type,
     * either starts an UpgradeManager flow, only logs, or enters upgrade mode first. Every state
     * on this path goes straight to callback rather than through upgradeStateListening.
     */
    fun downloadAndUpgrade(
        devType: String,
        deviceId: Int,
        firmwareUrl: String,
        md5: String,
        fileName: String,
        callback: UpgradeProgressListener
    ) {
        SDKLog.i(TAG, "开始下载文件 $firmwareUrl ")
        // The callback always becomes upgradeProgressListener, and is added to the list only when
        // it is not already there.
        upgradeProgressListener = callback
        if (!upgradeProgressListeners.contains(callback)) {
            upgradeProgressListeners.add(callback)
        }
        // The chosen branch in onSuccess depends on this lookup, not on comparing the raw devType
        // string.
        upgradeDeviceType = UpgradeDeviceType.find(devType)
        upgradeMd5 = md5
        upgradeFileUrl = firmwareUrl
        upgradeDeviceId = deviceId
        upgradeFileName = fileName
        SDKLog.i(
            TAG,
            "downloadAndUpgrade " + "devType:$devType fileName:$fileName sn:$deviceId md5:$md5 sn:$deviceId"
        )

        OTAUpgradeManger.getInstance()
            .downloadFile(url = firmwareUrl,
                fileName = fileName,
                downloadCallback = object : FileTransmitListener<File> {
                    override fun onSuccess(result: File?) {
                        SDKLog.i(TAG, "下载成功 $result")
                        if (result != null) {
                            // Saved in the field because the nest start and the later
                            // onEnterUpgradeMode read the file from here rather than from result.
                            upgradeFile = result
                            callback.onUpgradeProgress(
                                devType, 100, OTAUpgradeProgressState.DOWNLOAD_COMPLETED
                            )
                            // Sent right after DOWNLOAD_COMPLETED and before any branch, so it
                            // arrives even for NEST_APP, which starts no upgrade.
                            callback.onUpgradeFileDownloadSuccess(devType, result)

                            if (upgradeDeviceType == UpgradeDeviceType.NEST) {
                                SDKLog.i(
                                    TAG,
                                    "机巢固件下载完成 upgradeProgressListener：$upgradeProgressListener"
                                )
                                // The private five-argument startUpgrade runs here with the saved
                                // id, md5, file and listener. It starts only when all four are
                                // non-null. No local MD5 check runs on this path; the md5 goes to
                                // startUpgradeFlow.
                                upgradeDeviceId?.let { id ->
                                    upgradeMd5?.let { fileMd5 ->
                                        upgradeFile?.let { file ->
                                            upgradeProgressListener?.let { listener ->
                                                startUpgrade(
                                                    UpgradeDeviceType.NEST.value,
                                                    id,
                                                    file,
                                                    fileMd5,
                                                    listener
                                                )
                                            }
                                        }
                                    }
                                }
                            } else if (upgradeDeviceType == UpgradeDeviceType.NEST_APP) {
                                // Only a log; no upgrade or mode switch follows for this type.
                                SDKLog.i(TAG, "机巢app下载完成")
                            } else {
                                SDKLog.i(TAG, "飞机固件下载完成")
                                // Every type other than NEST and NEST_APP, including a null lookup
                                // result, is checked and sent into upgrade mode here.
                                switchUpgradeMode(result, devType, md5, callback)
                            }
                        } else {
                            // A success callback with a null file is reported the same way as a
                            // download failure.
                            callback.onUpgradeProgress(
                                devType, 0, OTAUpgradeProgressState.DOWNLOAD_FAILED
                            )
                        }
                    }

                    override fun onProgress(sendLength: Long, totalLength: Long, speed: Long) {
                        // Example: 512 of 2048 bytes gives 25. With totalLength 0 the double
                        // division is not finite and toInt gives a meaningless value, which the
                        // check below replaces with 0.
                        val progress = (sendLength / totalLength.toDouble() * 100).toInt()
                        SDKLog.i(
                            TAG,
                            "下载进度 sendLength:$sendLength totalLength:$totalLength speed:$speed progress:$progress"
                        )
                        // Values above 100, or any unknown total, are sent as 0 rather than passed
                        // on.
                        if (totalLength > 0 && progress <= 100) {
                            callback.onUpgradeProgress(
                                devType, progress, OTAUpgradeProgressState.DOWNLOADING
                            )
                        } else {
                            callback.onUpgradeProgress(
                                devType, 0, OTAUpgradeProgressState.DOWNLOADING
                            )
                        }
                    }

                    override fun onFailed(code: IIxtetoCode?, msg: String?) {
                        SDKLog.i(TAG, "下载失败 $code $msg")
                        callback.onUpgradeProgress(devType, 0, OTAUpgradeProgressState.DOWNLOAD_FAILED)
                    }
                })
    }

    /**
     * Registers the version listener and, if the file's MD5 matches, asks for upgrade mode. The
     * upgrade itself starts later in onEnterUpgradeMode. On a mismatch the mode is never
     * requested, and the listener stays registered.
     */
    private fun switchUpgradeMode(file: File, devType: String, md5: String, callback: UpgradeProgressListener) {
        SDKLog.i(TAG, "switchUpgradeMode")
        OTAUpgradeManger.getInstance().removeUpgradeVersionListener(upgradeVersionListener)
        // Removing before adding leaves exactly this one listener object registered ahead of the
        // mode switch that triggers onEnterUpgradeMode.
        OTAUpgradeManger.getInstance().addUpgradeVersionListener(upgradeVersionListener)

        SDKLog.i(TAG, "文件md5比对")
        if (checkFileMd5(file.absolutePath, md5)) {
            SDKLog.i(TAG, "md5校验成功，进入升级模式")
            // Nothing more happens here; the saved job fields are read when the manager calls
            // onEnterUpgradeMode.
            OTAUpgradeManger.getInstance().switchUpgradeMode(true)
        } else {
            SDKLog.i(TAG, "md5校验失败，升级失败")
            callback.onUpgradeProgress(devType, 0, OTAUpgradeProgressState.UPGRADE_FAILED_MD5_ERROR)
            file.delete()//删除升级包
            SDKLog.i(TAG, "删除升级文件,file:$file")
        }
    }

    /**
     * Forwards the integer download progress unchanged, with the DOWNLOADING state.
     */
    private fun droneDownloadProgressHandler(callback: UpgradeProgressListener, devType: String, progress: Int) {
        callback.onUpgradeProgress(devType, progress, OTAUpgradeProgressState.DOWNLOADING)
    }

    /**
     * Does the same as the drone handler; only the caller differs.
     */
    private fun nestDownloadProgressHandler(callback: UpgradeProgressListener, devType: String, progress: Int) {
        callback.onUpgradeProgress(devType, progress, OTAUpgradeProgressState.DOWNLOADING)
    }

    private fun convertUpgradeErrorState(state: UpgradeErrorStateEnum): OTAUpgradeProgressState {
        // The when has no else branch, so a new UpgradeErrorStateEnum constant will not compile
        // until it is mapped here. The state-error and end-of-time variants map to the same result.
        return when(state){
            UpgradeErrorStateEnum.UPGRADE_UNKNOWN_DEVICE_CLIENT-> OTAUpgradeProgressState.UPGRADE_FAILED_UNKNOWN_DEVICE_CLIENT
            UpgradeErrorStateEnum.UPGRADE_DEVICE_DISCONNECT-> OTAUpgradeProgressState.UPGRADE_FAILED_DEVICE_DISCONNECT
            UpgradeErrorStateEnum.UPGRADE_DEVICE_NOT_EXIST-> OTAUpgradeProgressState.UPGRADE_FAILED_DEVICE_NOT_EXIST
            UpgradeErrorStateEnum.OTA_FILE_ERROR-> OTAUpgradeProgressState.UPGRADE_FAILED_OTA_FILE_ERROR
            UpgradeErrorStateEnum.UPGRADE_CONDITION_ERROR-> OTAUpgradeProgressState.UPGRADE_FAILED_CONDITION_ERROR
            UpgradeErrorStateEnum.UPGRADE_MODE_ENTER_ERROR-> OTAUpgradeProgressState.UPGRADE_FAILED_MODE_ENTER_ERROR
            UpgradeErrorStateEnum.UPGRADE_HIGH_SPEED_ERROR-> OTAUpgradeProgressState.UPGRADE_FAILED_HIGH_SPEED_ERROR
            UpgradeErrorStateEnum.UPGRADE_NORMAL_SPEED_ERROR-> OTAUpgradeProgressState.UPGRADE_FAILED_NORMAL_SPEED_ERROR
            UpgradeErrorStateEnum.ENTER_SINGLE_UPGRADE_ERROR-> OTAUpgradeProgressState.UPGRADE_FAILED_ENTER_SINGLE_UPGRADE_ERROR
            UpgradeErrorStateEnum.CHECK_SINGLE_UPGRADE_STATUS_ERROR-> OTAUpgradeProgressState.UPGRADE_FAILED_CHECK_SINGLE_UPGRADE_STATUS_ERROR
            UpgradeErrorStateEnum.UPGRADE_UPLOAD_ERROR-> OTAUpgradeProgressState.UPGRADE_FAILED_UPLOAD_ERROR
            UpgradeErrorStateEnum.UPGRADE_TRANSFER_PROGRESS_ERROR-> OTAUpgradeProgressState.UPGRADE_FAILED_TRANSFER_PROGRESS_ERROR
            UpgradeErrorStateEnum.UPGRADE_MD5_ERROR-> OTAUpgradeProgressState.UPGRADE_FAILED_MD5_ERROR
            UpgradeErrorStateEnum.UPGRADE_EXECUTE_ERROR-> OTAUpgradeProgressState.UPGRADE_FAILED_EXECUTE_ERROR
            UpgradeErrorStateEnum.UPGRADE_STATE_ERROR-> OTAUpgradeProgressState.UPGRADE_FAILED_STATE_ERROR
            UpgradeErrorStateEnum.UPGRADE_STATE_ERROR_FOR_IDLE-> OTAUpgradeProgressState.UPGRADE_FAILED_STATE_ERROR
            UpgradeErrorStateEnum.UPGRADE_TOTAL_TIME_OUT-> OTAUpgradeProgressState.UPGRADE_FAILED_STATE_ERROR
            // The idle states also come out as UPGRADE_FAILED_STATE_ERROR, so listeners cannot
            // tell them apart from a state error or a total timeout.
            UpgradeErrorStateEnum.UPGRADE_IDLE-> OTAUpgradeProgressState.UPGRADE_FAILED_STATE_ERROR
            UpgradeErrorStateEnum.UPGRADE_ALREADY_IDLE-> OTAUpgradeProgressState.UPGRADE_FAILED_STATE_ERROR
        }
    }

    /**
     * Builds a new UpgradeManager on each call, registers an anonymous listener that translates
     * its events into OTAUpgradeProgressState for callback, and then starts the flow. Any devType
     * other than the drone or nest value does nothing.
     */
    private fun startUpgrade(
        devType: String, deviceId: Int, file: File, md5: String, callback: UpgradeProgressListener
    ) {
        SDKLog.i(
            TAG, "startUpgrade devType:$devType deviceId:$deviceId file:$file md5:$md5"
        )
        when (devType) {
            UpgradeDeviceType.DRONE.value -> {
                SDKLog.i(TAG, "开始飞机升级 deviceId:$deviceId")
                // Only this branch uses the given deviceId; the nest branch passes 0.
                val manager = UpgradeManager(deviceId)
                    .init(UpgradeClientTypeEnum.CLIENT_TYPE_SKY)
                manager.registerUpgradeListener(object : UpgradeListener {
                        // Every state change is reported as a failure state at 0 percent.
                        override fun onUpgradeStateChange(deviceId: Int, state: UpgradeErrorStateEnum) {
                            SDKLog.i(TAG, "onUpgradeStateChange $state deviceId:$deviceId")
                            val errorState = convertUpgradeErrorState(state)
                            callback.onUpgradeProgress(
                                devType, 0, errorState
                            )
                        }

                        override fun onUploadPackageProgress(
                            deviceId: Int, totalLength: Long, sendLenght: Long, progress: Int, speed: Long
                        ) {
                            SDKLog.i(
                                TAG,
                                "onUploadPackageProgress ${
                                    progress
                                } deviceId:$deviceId"
                            )
                            // The raw upload percent is passed on without the duplicate filtering
                            // that upgradeStateListening applies.
                            callback.onUpgradeProgress(
                                devType, progress, OTAUpgradeProgressState.UPLOADING
                            )
                        }

                        override fun onUpgradeProgress(deviceId: Int, progress: Int) {
                            SDKLog.i(
                                TAG, "onUpgradeProgress ${
                                    progress
                                } deviceId:$deviceId"
                            )
                            callback.onUpgradeProgress(devType, progress, OTAUpgradeProgressState.UPGRADING)
                        }

                        override fun onUpgradeResult(deviceId: Int, resultBean: UpgradeResultBean) {
                            SDKLog.i(TAG, "onUpgradeResult $resultBean deviceId:$deviceId")
                            // SUCCESS reports 100 and deletes the package. FINISH reports 100 with
                            // UPGRADE_COMPLETE. ERROR reports OPERATION_FAILED, and any other
                            // result reports UPGRADE_UNKNOWN, both at 0.
                            when (resultBean.result) {
                                ResponseResultEnum.SUCCESS -> {
                                    callback.onUpgradeProgress(
                                        devType, 100, OTAUpgradeProgressState.UPGRADE_SUCCESS
                                    )
                                    //删除固件包
                                    SDKLog.i(TAG, "升级成功，删除固件包，file:$upgradeFile")
                                    // Deletes the upgradeFile field, not the file parameter. Both
                                    // point to the same download when this is reached from
                                    // downloadAndUpgrade.
                                    upgradeFile?.delete()
                                }
                                ResponseResultEnum.FINISH -> {
                                    callback.onUpgradeProgress(
                                        devType, 100, OTAUpgradeProgressState.UPGRADE_COMPLETE
                                    )
                                }
                                ResponseResultEnum.ERROR -> {
                                    callback.onUpgradeProgress(devType, 0, OTAUpgradeProgressState.OPERATION_FAILED)
                                }
                                else -> {
                                    callback.onUpgradeProgress(devType, 0, OTAUpgradeProgressState.UPGRADE_UNKNOWN)
                                }
                            }

                        }
                    })
                manager.startUpgradeFlow(file, md5)
            }
            UpgradeDeviceType.NEST.value -> {
                SDKLog.i(TAG, "开始机巢升级")
                // The deviceId argument is ignored here.
                val manager = UpgradeManager(0).init(UpgradeClientTypeEnum.CLIENT_TYPE_GND)
                manager.registerUpgradeListener(object : UpgradeListener {
                        override fun onUpgradeStateChange(deviceId: Int, state: UpgradeErrorStateEnum) {
                            SDKLog.i(TAG, "onUpgradeStateChange $state deviceId:$deviceId")
                            val errorState = convertUpgradeErrorState(state)
                            callback.onUpgradeProgress(
                                devType, 0, errorState
                            )
                        }

                        override fun onUploadPackageProgress(
                            deviceId: Int, totalLength: Long, sendLenght: Long, progress: Int, speed: Long
                        ) {
                            SDKLog.i(
                                TAG,
                                "onUploadPackageProgress ${
                                    progress
                                } deviceId:$deviceId"
                            )
                            callback.onUpgradeProgress(
                                devType, progress, OTAUpgradeProgressState.UPLOADING
                            )
                        }

                        override fun onUpgradeProgress(deviceId: Int, progress: Int) {
                            SDKLog.i(
                                TAG, "onUpgradeProgress ${
                                    progress
                                } deviceId:$deviceId"
                            )
                            callback.onUpgradeProgress(devType, progress, OTAUpgradeProgressState.UPGRADING)
                        }

                        override fun onUpgradeResult(deviceId: Int, resultBean: UpgradeResultBean) {
                            SDKLog.i(
                                TAG,
                                "onUpgradeResult $resultBean deviceId:$deviceId"
                            )
                            when (resultBean.result) {
                                // Unlike the drone branch, nest success leaves the package file in
                                // place.
                                ResponseResultEnum.SUCCESS -> {
                                    callback.onUpgradeProgress(
                                        devType, 100, OTAUpgradeProgressState.UPGRADE_SUCCESS
                                    )
                                }
                                ResponseResultEnum.FINISH -> {
                                    callback.onUpgradeProgress(
                                        devType, 100, OTAUpgradeProgressState.UPGRADE_COMPLETE
                                    )
                                }
                                ResponseResultEnum.ERROR -> {
                                    callback.onUpgradeProgress(devType, 0, OTAUpgradeProgressState.OPERATION_FAILED)
                                }
                                else -> {
                                    callback.onUpgradeProgress(devType, 0, OTAUpgradeProgressState.UPGRADE_UNKNOWN)
                                }
                            }

                        }
                    })
                manager.startUpgradeFlow(file, md5)
            }
        }
    }


    /**
     * 检查md5
     */
    internal fun checkFileMd5(filePath: String, md5: String): Boolean {
        SDKLog.i(TAG, "checkFileMd5 md5: $md5")
        // The result is compared with == on the next lines, so letter case and any stray
        // whitespace in the expected value decide the outcome.
        val fileMd5 = FileUtils.calculateMD5(filePath)
        SDKLog.i(TAG, "checkFileMd5 计算出文件 md5: $fileMd5")
        return fileMd5 == md5
    }

    /**
     * 升级版本变更监听
     */
    private val upgradeVersionListener = object : OTAUpgradeManger.UpgradeVersionListener {
        // Only logs; no upgrade step depends on app check results.
        override fun onAppUpgrade(manual: Boolean, needUpgrade: Boolean, bean: CheckResponseBean?) {
            SDKLog.i(
                TAG,
                "onAppUpgrade manual:$manual needUpgrade:$needUpgrade bean:$bean"
            )
        }

        // Only logs the device check map.
        override fun onDeviceUpgrade(beanMap: HashMap<String, CheckResponseBean.Data?>) {
            SDKLog.i(TAG, "onDeviceUpgrade beanMap:$beanMap")
        }

        // Only logs; leaving upgrade mode changes no state here.
        override fun onExitUpgradeMode(success: Boolean) {
            SDKLog.i(TAG, "onExitUpgradeMode, the mode = $success")

        }

        // Continues the upgrade-mode path of downloadAndUpgrade. When success is true it starts
        // the flow with the saved type, id, md5, file and listener, but only if all five are
        // non-null. When it is false it only logs, and no callback hears about it.
        override fun onEnterUpgradeMode(success: Boolean) {

            SDKLog.i(
                TAG,
                "onEnterUpgradeMode,success = $success upgradeDeviceType:$upgradeDeviceType upgradeSn:$upgradeDeviceId " + "upgradeMd5:$upgradeMd5 upgradeFile:$upgradeFile upgradeProgressListener:$upgradeProgressListener"
            )
            // devType.value is passed to the private startUpgrade, which acts only on the drone
            // and nest values.
            if (success) {
                upgradeDeviceType?.let { devType ->
                    upgradeDeviceId?.let { id ->
                        upgradeMd5?.let { md5 ->
                            upgradeFile?.let { file ->
                                upgradeProgressListener?.let { listener ->
                                    startUpgrade(devType.value, id, file, md5, listener)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The instance is created on the first access to Holder, which happens when getInstance is
     * first called.
     */
    object Holder {
        val instance = SgccUpgradeManager()
    }

}
