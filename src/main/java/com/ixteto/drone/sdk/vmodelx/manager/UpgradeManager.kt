/*
 * Runs a firmware upgrade for one device: the remote controller, a drone, or the base station,
 * chosen by clientType. startUpgradeFlow clears the previous result and error, queries the
 * device's upgrade state, checks the upgrade conditions, then calls upgradeEnter. The later steps
 * live in internal methods, some reached through helper callback classes that receive this
 * manager: switching the link into and out of a high-speed mode, uploading the package over
 * OtaMicroFtp, reporting transfer percentages, and asking the device to execute. All steps share
 * flowState, errorState, resultBean, isNeedContinueRetry and the execute timer, and every listener
 * notification and retry is posted to one main-thread Handler. init must run first so that
 * clientType and the mesh listener are in place, registerUpgradeListener() attaches the device
 * progress and result keys, and unInit cancels everything.
 */
package com.ixteto.drone.sdk.vmodelx.manager

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import com.ixteto.drone.sdk.SDKConfig
import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.IKeyManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IUpgradeManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.NetMeshKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.UpgradeServiceKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.KeyTools
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.enums.ModemModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.MeshDeviceUpgradeNtfyBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.NotifyDeviceToUpgradeBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean.UpgradeCheckBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean.UpgradeExecuteReqBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean.UpgradeQueryBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean.UpgradeResultBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums.UpgradeClientTypeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums.UpgradeStateEnum
import com.ixteto.drone.sdk.vmodelx.manager.upgrade.UpgradeErrorStateEnum
import com.ixteto.drone.sdk.vmodelx.manager.upgrade.UpgradeFlowEnum
import com.ixteto.drone.sdk.vmodelx.manager.upgrade.UpgradeListener
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileTransmitListener
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileTypeEnum
import com.ixteto.drone.sdk.vmodelx.utils.OtaMicroFtp
import com.ixteto.drone.sdk.vmodelx.utils.OtaNetApiUtil

import java.io.File
import kotlin.math.abs

/**
 * deviceId selects the drone to look up, names the device in every UpgradeListener callback, and
 * selects the device's OTA directory on the remote side.
 */
class UpgradeManager(val deviceId: Int) : IUpgradeManager {

    companion object {
        private const val TAG = "SystemUpgrade"
        private const val CLASS_NAME = "[UpgradeManager]"
        // true 关闭MD5生成和校验。
        private const val DISABLE_MD5 = true
    }

    /**
     * 空中机/遥控器/基站 升级状态监听
     */
    internal var upgradeListener: UpgradeListener? = null
    /**
     * Every UpgradeListener callback is posted here, and all retry delays and the silence watchdog
     * are scheduled here, so onDeviceDestroy can drop every pending one with a single
     * removeCallbacksAndMessages(null).
     */
    internal val mHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the first result the device reports. It is stored and forwarded only while both it and
     * errorState are null, so a second result, or a result after an error, is dropped;
     * startUpgradeFlow resets it.
     */
    internal var resultBean: UpgradeResultBean? = null
    /**
     * Last upload percentage sent to the device through performUpgradeTransfer, used to skip
     * repeats of the same percentage.
     */
    private var lastProgress = 0
    /**
     * Last error sent to the listener; once set, device results are no longer forwarded until
     * startUpgradeFlow clears it.
     */
    private var errorState: UpgradeErrorStateEnum? = null

    //中继模式升级-是否通知Mesh模组某个设备在独占升级模式的监听
    private var curMeshDeviceUpgradeNtfyBean: MeshDeviceUpgradeNtfyBean? = null

    /**
     * 遥控器/空中机/基站 的升级状态监听接口
     */
    private val mUpgradeProgressListener =  object : CommonCallbacks.KeyListener<Int> {
        // Each progress report shows the device is still alive: it stops any final-state polling,
        // restarts the execute timer and re-arms the watchdog for 10 minutes on a drone or 5
        // minutes otherwise. If no further progress or result arrives in that time,
        // upgradeSateQueryTask runs.
        override fun onValueChange(oldValue: Int?, newValue: Int) {
            val progress = newValue
            SDKLog.i(TAG, logPre() + " upgrade progress=$progress")
            // Clearing the flag makes any upgradeStateQueryForLast response that is still in
            // flight do nothing, which ends that polling chain.
            isNeedContinueRetry = false
            mHandler.removeCallbacks(upgradeSateQueryTask)
            executeStartTime = SystemClock.elapsedRealtime()
            mHandler.post { upgradeListener?.onUpgradeProgress(deviceId, progress) }
            val delay = if (clientType == UpgradeClientTypeEnum.CLIENT_TYPE_SKY) {
                10 * 60 * 1000L
            } else {
                5 * 60 * 1000L
            }
            mHandler.postDelayed(upgradeSateQueryTask, delay)
        }
    }

    private val mUpgradeResultListener = object :
        CommonCallbacks.KeyListener<UpgradeResultBean> {
        // A result also ends polling and cancels the watchdog, whether or not it is forwarded.
        override fun onValueChange(oldValue: UpgradeResultBean?, newValue: UpgradeResultBean) {
            newValue.let {
                SDKLog.i(TAG, logPre() + " upgrade result=$it, errorState=$errorState")
                isNeedContinueRetry = false
                mHandler.removeCallbacks(upgradeSateQueryTask)
                if (resultBean == null && errorState == null) {
                    resultBean = it
                    mHandler.post { upgradeListener?.onUpgradeResult(deviceId, it) }
                }
            }
        }
    }

    /**
     * Last flow step reported; notifyFlowStateChange compares against it so repeats are not
     * re-posted.
     */
    private var flowState = UpgradeFlowEnum.UNKNOWN
    internal var clientType = UpgradeClientTypeEnum.CLIENT_TYPE_GND
    /**
     * Gates the final-state polling: the watchdog sets it to true, and any progress or result
     * report sets it to false.
     */
    private var isNeedContinueRetry = true

    // 单个升级包MD5值
    internal var currentMd5: String? = null
    // 是否强制升级
    var isForceUpgrade: Boolean = true
    // 执行升级开始时间
    internal var executeStartTime = 0L
    // 执行升级总时长
    internal var executeTotalTime: Long = 0

    /**
     * Watchdog that runs after the device has been silent too long. It starts final polling, and
     * if polling ends by timeout (null) it reports UPGRADE_TOTAL_TIME_OUT; if the device reports
     * FINISH or IDLE it reports UPGRADE_IDLE and then UPGRADE_ALREADY_IDLE. Either way errorState
     * is set, so a late result is no longer forwarded.
     */
    private val upgradeSateQueryTask = Runnable {
        isNeedContinueRetry = true
        upgradeStateQueryForLast {
            SDKLog.i(TAG, logPre() + " upgrade failed at last! status=$it")
            if(it == null){
                notifyErrorStateChange(UpgradeErrorStateEnum.UPGRADE_TOTAL_TIME_OUT)
            } else {
                notifyErrorStateChange(UpgradeErrorStateEnum.UPGRADE_IDLE)
                notifyErrorStateChange(UpgradeErrorStateEnum.UPGRADE_ALREADY_IDLE)
            }
        }
    }

    /*固件升级- Mesh模组状态更新监听*/
    private val meshUpgradeStatusListener = object : CommonCallbacks.KeyListener<MeshDeviceUpgradeNtfyBean> {
        // Only the latest notification is kept; checkSingleUpgradeSuccess polls this field instead
        // of waiting for a callback.
        override fun onValueChange(oldValue: MeshDeviceUpgradeNtfyBean?, newValue: MeshDeviceUpgradeNtfyBean) {
            curMeshDeviceUpgradeNtfyBean = newValue
            SDKLog.i(TAG, "$CLASS_NAME[meshUpgradeStatusListener] ${curMeshDeviceUpgradeNtfyBean.toString()}")
        }

    }

    /**
     * 设置升级客户端类型，并注册中继模式升级通知的监听
     */
    override fun init(clientType: UpgradeClientTypeEnum): IUpgradeManager {
        // clientType must be set before any other call, because the key manager lookup, the log
        // prefix, the watchdog delay and the path choices all read it. Returns this for chaining.
        this.clientType = clientType
        SDKLog.i(TAG, "$" + logPre() + "[init]=$clientType")
        registerMeshUpgradeStatusListener() //单独添加中继模式下升级通知的监听
        return this
    }

    /**
     * 中继模式固件升级时，各设备独占升级成功的通知 监听
     */
    private fun registerMeshUpgradeStatusListener() {
        // Cleared so that a success flag left over from an earlier upgrade cannot satisfy
        // checkSingleUpgradeSuccess.
        curMeshDeviceUpgradeNtfyBean = null //清空老的监听数据
        val key = KeyTools.createKey(NetMeshKey.keyReportMeshUpgradeStatus)
        // The mesh status key is always heard on the local remote device's AT key manager,
        // whatever the client type.
        DeviceManager.get().getLocalRemoteDevice().getATKeyManager().listen(key, meshUpgradeStatusListener)
    }

    /**
     * 取消中继模式固件升级时，各设备独占升级成功的通知 监听
     */
    private fun unRegisterMeshUpgradeStatusListener() {
        val key = KeyTools.createKey(NetMeshKey.keyReportMeshUpgradeStatus)
        DeviceManager.get().getLocalRemoteDevice().getATKeyManager().cancelListen(key, meshUpgradeStatusListener)
    }

    /**
     * 注册升级结果监听
     */
    override fun registerUpgradeListener(listener: UpgradeListener) {
        upgradeListener = listener
    }

    /**
     * Records the error, which blocks later results from being forwarded, and posts it. It neither
     * cancels pending retries nor stops the flow; a step stops only by not continuing after it
     * calls this.
     */
    internal fun notifyErrorStateChange(type: UpgradeErrorStateEnum) {
        SDKLog.i(TAG, "$" + logPre() + "[notifyErrorStateChange]=$type")
        errorState = type
        mHandler.post { upgradeListener?.onUpgradeStateChange(deviceId, type) }
    }

    private fun notifyFlowStateChange(state: UpgradeFlowEnum) {
        // Posts each distinct step once. For example, checkCanSystemUpgrade retries all report
        // CHECK_UPGRADE_CONDITION, but the listener sees it once.
        if (flowState == state) { return }
        flowState = state
        SDKLog.i(TAG, logPre() + "[---------flowState = $state]")
        // The posted lambda reads the flowState field when it runs, not the argument passed in.
        mHandler.post { upgradeListener?.onUpgradeFlowChange(deviceId, flowState) }
    }

    /**
     * Default retry budget: 5 retries means up to 6 attempts. checkSingleUpgradeSuccess triples it
     * to 15.
     */
    private val CHECK_UPGRADE_STATE_RETRY_COUNT = 5

    /**
     * 开始升级流程。会检查是否可以开始升级，如果可以升级，则上传要升级的文件，然后进行升级，
     * 期间每一步升级状况都会通过 upgradeListener 返回。
     *
     *  @param file     升级文件
     *  @param md5      文件MD5值
     */
    override fun startUpgradeFlow(file: File, md5: String) {
        SDKLog.i(TAG, logPre() + "[=======startUpgradeFlow md5=${md5}========], file=${file.absoluteFile}")
        // Resets the per-flow outcome so that the new run can report a result again.
        resultBean = null
        errorState = null
        // The package must exist, be non-empty and be readable; otherwise the flow ends with
        // OTA_FILE_ERROR before the device is contacted.
        if (file.exists() && file.length() > 0 && file.canRead()) {
            currentMd5 = md5
            // generateMd5 calls back at once on the same thread, and its argument is ignored here;
            // the caller's md5 is only kept in currentMd5.
            generateMd5(file) {
                checkCurrentUpgradeState(file)
            }
        } else {
            notifyErrorStateChange(UpgradeErrorStateEnum.OTA_FILE_ERROR)
        }
    }

    // 检查当前设备是否能升级
    private fun checkCurrentUpgradeState(file: File) {
        // IDLE, TRANSFER and FINISH all go on to the condition check. Any other state ends the
        // flow here with no further notification.
        upgradeStateQuery {
            SDKLog.i(TAG, logPre() + "[performUpgradeStateQuery] $it")
            when (it) {
                UpgradeStateEnum.IDLE -> {
                    checkCanSystemUpgrade(file)
                }

                UpgradeStateEnum.TRANSFER -> {
                    checkCanSystemUpgrade(file)
                }

                UpgradeStateEnum.FINISH -> {
                    checkCanSystemUpgrade(file)
                }

                else -> {}
            }
        }
    }

    // 获取设备对应的keyManager ，不同的设备ID使用对应的keyManager
    private fun getKeyManager(): IKeyManager? {
        // Chooses the key manager per client type. A drone comes from deviceId (null if absent,
        // with checkDeviceNull also reporting UPGRADE_DEVICE_NOT_EXIST), and any other type
        // reports UPGRADE_UNKNOWN_DEVICE_CLIENT. Each call resolves it again, so repeated calls
        // can report the same error again.
        if(clientType == UpgradeClientTypeEnum.CLIENT_TYPE_GND){
            return DeviceManager.get().getLocalRemoteDevice().getUpgradeKeyManager()
        } else if( clientType == UpgradeClientTypeEnum.CLIENT_TYPE_SKY) {
            checkDeviceNull()
            val droneDevice = DeviceManager.get().getDroneDeviceById(deviceId)
            return  droneDevice?.getUpgradeKeyManager()
        }else if(clientType == UpgradeClientTypeEnum.CLIENT_BASE_STATION) {
            val baseStationDevice = DeviceManager.get().getBaseStationDevice()
            return  baseStationDevice?.getUpgradeKeyManager()
        }
        notifyErrorStateChange(UpgradeErrorStateEnum.UPGRADE_UNKNOWN_DEVICE_CLIENT)
        return null
    }

    // 注册遥控器、空中机、基站升级监听
    internal fun registerUpgradeListener() {
        SDKLog.i(TAG, "$" + logPre() + "[registerUpgradeListener]")
        // getKeyManager is called once for each key, so a missing manager can be logged and
        // reported twice.
        getKeyManager()?.let {keyManager ->
            val key = KeyTools.createKey(UpgradeServiceKey.KeyUpgradeProgress)
            keyManager.listen(key, mUpgradeProgressListener )
        }

        getKeyManager()?.let { keyManager ->
            val key = KeyTools.createKey(UpgradeServiceKey.KeyUpgradeResult)
            keyManager.listen(key, mUpgradeResultListener)
        }
    }

    // 反注册遥控器、空中机、基站升级监听
    private fun unregisterUpgradeListener() {
        SDKLog.i(TAG, "$" + logPre() + "[unregisterUpgradeListener]")
        getKeyManager()?.let {keyManager ->
            val key = KeyTools.createKey(UpgradeServiceKey.KeyUpgradeProgress)
            keyManager.cancelListen(key, mUpgradeProgressListener)
        }

        getKeyManager()?.let { keyManager ->
            val key = KeyTools.createKey(UpgradeServiceKey.KeyUpgradeResult)
            keyManager.cancelListen(key, mUpgradeResultListener)
        }
    }

    // 移除升级监听并释放资源
    override fun unInit() {
        // Clearing the listener first means handler posts that run later find it null. Key
        // listeners are cancelled before onDeviceDestroy clears the handler and the mesh listener.
        upgradeListener = null
        unregisterUpgradeListener()
        onDeviceDestroy()
    }

    // 检查设备是否满足升级条件
    private fun checkCanSystemUpgrade(file: File, retryCount: Int = CHECK_UPGRADE_STATE_RETRY_COUNT) {
        // If no key manager is found, the method returns before any flow change is reported; for a
        // drone or an unknown type, getKeyManager has already posted the error.
        if (checkKeyManagerNull("checkCanSystemUpgrade")) { return }
        notifyFlowStateChange(UpgradeFlowEnum.CHECK_UPGRADE_CONDITION)

        val value = UpgradeQueryBean(clientType)
        SDKLog.i(TAG, logPre() + " checkCanSystemUpgrade $value retryCount=$retryCount")
        getKeyManager()?.let {
            val key = KeyTools.createKey(UpgradeServiceKey.KeyUpgradeQuery)
            it.performAction(key, value, object : CommonCallbacks.CompletionCallbackWithParam<Void> {
                override fun onSuccess(param: Void?) {
                    SDKLog.i(TAG, "$CLASS_NAME  checkCanSystemUpgrade success")
                    upgradeEnter(file)
                }

                override fun onFailure(error: IIxtetoCode, msg: String?) {
                    // It fails only once the budget is spent: with the default of 5 there are 6
                    // requests spaced 3 s apart, about 15 s of waiting, before
                    // UPGRADE_CONDITION_ERROR.
                    if(retryCount <= 0){
                        SDKLog.e(TAG, logPre() + " checkCanSystemUpgrade onFailure (${error.code}, $msg)")
                        notifyErrorStateChange(UpgradeErrorStateEnum.UPGRADE_CONDITION_ERROR)
                    } else  {
                        mHandler.postDelayed({ checkCanSystemUpgrade(file, retryCount - 1) }, 3 * 1000)
                    }
                }
            }, 0)
        }
    }

    // 升级状态查询
    private fun upgradeStateQuery(
        retryCount: Int = CHECK_UPGRADE_STATE_RETRY_COUNT,
        callback: (status: UpgradeStateEnum) -> Unit
    ) {
        // A null status, or running out of retries, is treated as IDLE, so the flow still goes on
        // to checkCanSystemUpgrade. For example, 6 failed queries over about 15 s lead to IDLE.
        if (checkKeyManagerNull("UpgradeStateQuery")) { return }
        notifyFlowStateChange(UpgradeFlowEnum.CHECK_UPGRADE_STATE)

        getKeyManager()?.let {
            val key = KeyTools.createKey(UpgradeServiceKey.KeyUpgradeStateQuery)
            it.performAction(key,null, object : CommonCallbacks.CompletionCallbackWithParam<UpgradeStateEnum> {
                override fun onSuccess(status: UpgradeStateEnum?) {
                    SDKLog.i(TAG, logPre() + " upgradeStateQuery onSuccess $status")
                    callback(status ?: UpgradeStateEnum.IDLE)
                }

                override fun onFailure(error: IIxtetoCode, msg: String?) {
                    SDKLog.e(TAG, logPre() + " upgradeStateQuery onFailure $error $msg retryCount=$retryCount")
                    if (retryCount <= 0) {
                        callback(UpgradeStateEnum.IDLE)
                    } else {
                        mHandler.postDelayed({
                            upgradeStateQuery(retryCount - 1, callback)
                        }, 3 * 1000)
                    }
                }
            }, 0)
        }
    }

    /**
     * Polls every 5 s with no retry count, bounded only by checkExeTimeout. It ends with FINISH or
     * IDLE from the device or with null on timeout, and each response re-checks
     * isNeedContinueRetry, so a progress or result report stops the chain.
     */
    private fun upgradeStateQueryForLast(callback: (status: UpgradeStateEnum?) -> Unit) {
        SDKLog.i(TAG, logPre() + " upgradeStateQueryForLast  isNeedContinueRetry=$isNeedContinueRetry")
        if(checkKeyManagerNull("upgradeStateQueryForLast")){ return; }

        if (isNeedContinueRetry) {
            getKeyManager()?.let {
                val key = KeyTools.createKey(UpgradeServiceKey.KeyUpgradeStateQuery)
                it.performAction(key,
                    null,
                    object : CommonCallbacks.CompletionCallbackWithParam<UpgradeStateEnum> {
                        override fun onSuccess(status: UpgradeStateEnum?) {
                            SDKLog.i(
                                TAG,
                                logPre() + " upgradeStateQueryForLast onSuccess isNeedContinueRetry=$isNeedContinueRetry $status"
                            )
                            if (isNeedContinueRetry) {
                                if (status == UpgradeStateEnum.FINISH || status == UpgradeStateEnum.IDLE) {
                                    callback(status ?: UpgradeStateEnum.IDLE)
                                } else {
                                    // The clock restarts at the last progress report. For example,
                                    // with executeTotalTime 600 and a drone watchdog of 10
                                    // minutes, the first poll sees about 600 s, which is not
                                    // greater than 600, so the next poll 5 s later reports the
                                    // timeout.
                                    if (checkExeTimeout()) {
                                        callback(null)
                                    } else{
                                        mHandler.postDelayed(
                                            { upgradeStateQueryForLast(callback) },
                                            5 * 1000
                                        )
                                    }
                                }
                            }
                        }

                        override fun onFailure(error: IIxtetoCode, msg: String?) {
                            SDKLog.e(
                                TAG,
                                logPre() + " upgradeStateQueryForLast onFailure isNeedContinueRetry=$isNeedContinueRetry $error $msg"
                            )
                            if (isNeedContinueRetry) {
                                if(checkExeTimeout()) {
                                    callback(null)
                                } else {
                                    mHandler.postDelayed({ upgradeStateQueryForLast(callback) }, 5 * 1000)
                                }
                            }
                        }
                    }, 0)
            }
        }
    }

    /**
     * 通知设备进入升级模式
     */
    internal fun upgradeEnter(file: File, retryCount: Int = CHECK_UPGRADE_STATE_RETRY_COUNT) {
        // Unlike the steps before it, this does not check for a null key manager first. Retry
        // handling and the next step are left to UpgradeEnterCallback, which receives the budget,
        // this manager and the file.
        val value = UpgradeQueryBean(clientType)
        notifyFlowStateChange(UpgradeFlowEnum.UPGRADE_ENTER)
        getKeyManager()?.let {
            val key = KeyTools.createKey(UpgradeServiceKey.KeyUpgradeEnter)
            it.performAction(key, value, UpgradeEnterCallback(retryCount, this, file), 0)
        }
    }

    /**
     * 单设备升级： Mesh模组切换至独占模式
     */
    internal fun enterHighSpeed(callback: (enabled: Boolean) -> Unit) {
        // Paths: a gateway-nest remote and a base station continue at once. In mesh mode the
        // device is asked to take exclusive upgrade mode and then the mesh notification is
        // awaited. In single-device mode SpeedModeManager switches the drone to exclusive speed.
        SDKLog.i(TAG, logPre() + " enterHighSpeed " +
                "MESH_MODE=${DeviceManager.get().getModemMode()}, isSingle=${SDKConfig.isSingle()}]")
        // 如果是接了遥控网关的tx
        if (isUpgradeGwNest()) {
            SDKLog.i(TAG, logPre() + " $clientType  UpgradeGwNest direct to upload file.")
            callback(true)
            return
        }

        if (clientType == UpgradeClientTypeEnum.CLIENT_BASE_STATION) { // 基站设备直接返回成功
            SDKLog.i(TAG, logPre() + " $clientType direct to upload file.")
            callback(true)
        } else if(! SDKConfig.isSingle()) { // mesh模式下下发独占升级指令
            // enterSingleUpgradeMode calls back only on success, so the notification check starts
            // only after the mesh accepted the command.
            enterSingleUpgradeMode { isEnter ->
                checkSingleUpgradeSuccess(callback = EnterHighSpeedCallback(callback))
            }
        } else { //sn码的规则区分是单个设备时
            notifyFlowStateChange(UpgradeFlowEnum.UPGRADE_HIGH_SPEED)
            val droneDevice: IIxtetoDroneDevice? = DeviceManager.get().getDroneDeviceById(deviceId)
            // droneDevice!! below relies on this check, which looks the drone up again and reports
            // UPGRADE_DEVICE_NOT_EXIST if it is missing.
            if (checkDeviceNull()) { return }
            SpeedModeManager.changeToExclusiveSpeed(droneDevice!!, 24) { isEnterSuccess ->
                SDKLog.i(TAG, logPre() + " enterHighSpeed success=$isEnterSuccess]")
                if (isEnterSuccess) {
                    callback(true)
                } else {
                    // On failure the callback is not invoked, so the flow stops at this error.
                    notifyErrorStateChange(UpgradeErrorStateEnum.UPGRADE_HIGH_SPEED_ERROR)
                }
            }
        }
    }

    /**
     * 要求各个设备切换至独占升级模式
     */
    private fun enterSingleUpgradeMode(retryCount: Int = CHECK_UPGRADE_STATE_RETRY_COUNT, callback: (enabled: Boolean) -> Unit) {
        // The mesh command addresses the drone by its mesh node id, not by deviceId. Failures
        // retry every 2 s, 6 attempts by default, before ENTER_SINGLE_UPGRADE_ERROR.
        notifyFlowStateChange(UpgradeFlowEnum.NOTIFY_SINGLE_UPGRADE)
        val key = KeyTools.createKey(NetMeshKey.keySetDeviceToUpgrade)
        val upgradeKeyManager = DeviceManager.get().getLocalRemoteDevice().getATKeyManager()
        val droneDevice: IIxtetoDroneDevice? = DeviceManager.get().getDroneDeviceById(deviceId)
        val deviceID :Int? = droneDevice?.getNodeId()
        if(deviceID == null) {
            notifyErrorStateChange(UpgradeErrorStateEnum.UPGRADE_DEVICE_NOT_EXIST)
            return
        }

        upgradeKeyManager.performAction(key, NotifyDeviceToUpgradeBean(deviceID), object : CommonCallbacks.CompletionCallbackWithParam<Void> {
                override fun onSuccess(param: Void?) {
                    SDKLog.i(TAG, logPre() + " enterSingleUpgradeMode success]")
                    callback(true)
                }

                override fun onFailure(error: IIxtetoCode, msg: String?) {
                    if(retryCount <= 0){
                        SDKLog.e(TAG, logPre() + " enterSingleUpgradeMode onFailure](${error}, $msg)")
                        notifyErrorStateChange(UpgradeErrorStateEnum.ENTER_SINGLE_UPGRADE_ERROR)
                    }else {
                        mHandler.postDelayed({ enterSingleUpgradeMode(retryCount -1 , callback) }, 2 * 1000)
                    }
                }
            })
    }

    /**
     * Checks the stored mesh notification every 3 s; with the default of 15 retries that is 16
     * checks over about 45 s before CHECK_SINGLE_UPGRADE_STATUS_ERROR.
     */
    private fun checkSingleUpgradeSuccess(retryCount: Int = CHECK_UPGRADE_STATE_RETRY_COUNT * 3, callback: (enabled: Boolean) -> Unit) {
        if(curMeshDeviceUpgradeNtfyBean != null && curMeshDeviceUpgradeNtfyBean!!.isSingleUpgradeSuccess) {
            SDKLog.i(TAG, logPre() + " checkSingleUpgradeSuccess onSuccess]")
            callback(true)
        }else if(retryCount <= 0) {
            SDKLog.e(TAG, logPre() + " checkSingleUpgradeSuccess onFailure](${curMeshDeviceUpgradeNtfyBean.toString()})")
            notifyErrorStateChange(UpgradeErrorStateEnum.CHECK_SINGLE_UPGRADE_STATUS_ERROR)
        } else {
            mHandler.postDelayed({ checkSingleUpgradeSuccess(retryCount - 1, callback) }, 3 * 1000)
        }
    }

    /**
     * Returns the link to normal speed after the upload. A gateway-nest remote, a base station,
     * and a modem in MESH_MODE skip straight to the callback; this method reads the modem mode,
     * whereas enterHighSpeed reads SDKConfig.isSingle.
     */
    private fun exitHighSpeed(callback: (enabled: Boolean) -> Unit) {
        //如果是接了遥控网关的tx
        if( isUpgradeGwNest() ) { callback(true); return }

        if( clientType == UpgradeClientTypeEnum.CLIENT_BASE_STATION ) { // 基站设备直接返回成功
            callback(true)
            return
        }

        if(DeviceManager.get().getModemMode() == ModemModeEnum.MESH_MODE) { callback(true); return; }

        notifyFlowStateChange(UpgradeFlowEnum.UPGRADE_NORMAL_SPEED)
        val droneDevice: IIxtetoDroneDevice? = DeviceManager.get().getDroneDeviceById(deviceId)
        if (checkDeviceNull()) { return }
        SpeedModeManager.changeToNormalSpeed(droneDevice!!,120) { isExitSuccess ->
            SDKLog.i(TAG, logPre() + " exitHighSpeed success=$isExitSuccess")
            if (isExitSuccess) {
                callback(true)
            } else {
                notifyErrorStateChange(UpgradeErrorStateEnum.UPGRADE_NORMAL_SPEED_ERROR)
            }
        }
    }

    // 将升级文件上传
    internal fun uploadOTAFile(file: File, retryCount: Int = 10) {
        SDKLog.i(TAG, logPre() + " [uploadOTAFile] ${file.absoluteFile}, retryCount=$retryCount")

        // For every non-base-station client, including the remote controller, deviceId must
        // resolve to a drone or the upload is not started.
        if (clientType != UpgradeClientTypeEnum.CLIENT_BASE_STATION) { // 基站设备不进行校验
            if (checkDeviceNull()) { return }
        }

        notifyFlowStateChange(UpgradeFlowEnum.UPGRADE_UPLOAD)
        OtaMicroFtp.uploadOTAFile(deviceId, file, OtaNetApiUtil.getInstance().getOtaPath(deviceId),
            FileTypeEnum.OTA, object : FileTransmitListener<String> {
                override fun onSuccess(result: String) {
                    SDKLog.i(TAG, logPre() + " [uploadOTAFile onSuccess]")
                    exitHighSpeed(UploadOtaExitCallback(this@UpgradeManager, file))
                }

                override fun onProgress(sendLength: Long, totalLength: Long, speed: Long) {
                    // Integer percentage: for example 512 of 2048 bytes gives 51200 / 2048 = 25.
                    val progress = ((sendLength * 100) / totalLength).toInt()
                    SDKLog.i(TAG, logPre() + " [uploadOTAFile onProgress=$progress speed=$speed]")
                    // 100 is left out because performUpgradeTransfer treats 100 as the trigger to
                    // start execution.
                    if ((lastProgress != progress) && (progress != 100)) {
                        performUpgradeTransfer(progress, file)
                        lastProgress = progress
                    }

                    // The listener gets every upload callback, even when the percentage has not
                    // changed.
                    mHandler.post {
                        upgradeListener?.onUploadPackageProgress(
                            deviceId,
                            totalLength,
                            sendLength,
                            progress,
                            speed
                        )
                    }
                }

                override fun onFailed(errorCode: IIxtetoCode, statusCodeNew: String) {
                    SDKLog.e(TAG, logPre() + " [uploadOTAFile onFailed] $errorCode, $statusCodeNew")
                    if(retryCount <= 0){
                        notifyErrorStateChange(UpgradeErrorStateEnum.UPGRADE_UPLOAD_ERROR)
                    }else {
                        mHandler.postDelayed({ uploadOTAFile(file, retryCount -1 ) }, 2 * 1000)
                    }
                }
            })
    }

    /**
     * 通知设备升级文件传输进度（单位 百分比），进度为100时开始执行升级
     */
    internal fun performUpgradeTransfer(progress: Int, file: File) {
        // Sends the percentage without a completion callback. At 100 it picks the path the device
        // should install from: a gateway-nest remote uses its fixed package directory, any other
        // remote uses the local absolute path, and other clients use the device OTA path with the
        // file name joined directly, with no separator added.
        SDKLog.i(TAG, logPre() + "[performUpgradeTransfer] $progress")
        getKeyManager()?.let {
            val key = KeyTools.createKey(UpgradeServiceKey.KeyUpgradeTransfer)
            it.performAction(key, progress, null, 0)
        }
        if (100 == progress) {
            if (clientType == UpgradeClientTypeEnum.CLIENT_TYPE_GND) {
                if (isUpgradeGwNest()) { // 网关机巢使用固定的升级包目录
                    startExecuteUpgrade(file, "/data/ota2/package/" + file.name)
                } else {
                    startExecuteUpgrade(file, file.absolutePath)
                }
            } else {
                startExecuteUpgrade(file, OtaNetApiUtil.getInstance().getOtaPath(deviceId) + file.name)
            }
        }
    }

    /**
     * 升级文件传输完成后，通知设备开始执行升级行为
     */
    private fun startExecuteUpgrade(file: File, fileName: String) {
        // The generated value is ignored; only isForceUpgrade and the device-side path are sent.
        generateMd5(file) {
            performKeyUpgradeExecute(isForceUpgrade, fileName)
        }
    }

    /**
     * md5 校验, 正确则 执行更新; 错误则报错
     */
    internal fun performUpgradeCheck(
        md5: String,
        fileName: String,
        retryCount: Int = 20
    ) {
        // Sends the md5 and path to be verified. Retries and the next step are left to
        // PerformUpgradeCheckCallback, with a default budget of 20.
        notifyFlowStateChange(UpgradeFlowEnum.UPGRADE_MD5_VERIFY)
        val value = UpgradeCheckBean(md5, fileName)
        SDKLog.i(
            TAG, logPre() + " [performUpgradeCheck]=$value retryCount=$retryCount"
        )
        getKeyManager()?.let {
            val key = KeyTools.createKey(UpgradeServiceKey.KeyUpgradeCheck)
            it.performAction(key, value, PerformUpgradeCheckCallback(retryCount, this, md5, fileName))
        }
    }

    /**
     * 通知设备执行升级
     */
    internal fun performKeyUpgradeExecute(
        force: Boolean,
        fileName: String,
        retryCount: Int = 10
    ) {
        // Retries and completion are left to PerformKeyUpgradeExecuteCallback, which receives the
        // budget and the arguments needed to resend.
        notifyFlowStateChange(UpgradeFlowEnum.UPGRADE_EXECUTING)
        val value = UpgradeExecuteReqBean(
            force,
            fileName
        )
        SDKLog.i(
            TAG, logPre() + " [performKeyUpgradeExecute] $value, retryCount=$retryCount"
        )
        getKeyManager()?.let {
            val key = KeyTools.createKey(UpgradeServiceKey.KeyUpgradeExecute)
            it.performAction(
                key,
                value,
                PerformKeyUpgradeExecuteCallback(retryCount, this, force, fileName)
            )
        }
    }

    /**
     * Whole seconds since executeStartTime, rounded down; abs keeps the value non-negative. For
     * example, 305000 ms gives 305, which exceeds a budget of 300, so the check returns true;
     * exactly 300 would not.
     */
    private fun checkExeTimeout(): Boolean {
        val spendSeconds = abs(SystemClock.elapsedRealtime() - executeStartTime) / 1000
        SDKLog.i(
            TAG, CLASS_NAME + " checkExeTimeout (spendSeconds=" +
                    spendSeconds + ", executeTotalTime=" + executeTotalTime + ")"
        )
        return spendSeconds > executeTotalTime
    }

    /**
     * 升级组件的MD5码生成，当前不生成，直接回调空字符串
     */
    private fun generateMd5(file: File, callback: (md5: String) -> Unit) {
        // Calls back at once on the calling thread without reading the file; both callers ignore
        // the value passed.
        callback("")
    }

    private fun onDeviceDestroy() {
        // Drops every pending post: retries, the watchdog and undelivered notifications. It then
        // cancels any running upload and detaches the mesh listener.
        mHandler.removeCallbacksAndMessages(null)
        OtaMicroFtp.cancelOTAUpload()
        unRegisterMeshUpgradeStatusListener()
    }

    private fun checkKeyManagerNull(tag: String): Boolean {
        // The lookup can itself post an error for a missing drone or an unknown client type.
        if (getKeyManager() == null) {
            SDKLog.e(TAG, logPre() + "[" + tag + "] KeyManger is null !!!")
            return true
        }
        return false
    }

    private fun checkDeviceNull(): Boolean {
        // Also used for the remote-controller upload path, so there too deviceId is expected to
        // name a drone.
        val droneDevice: IIxtetoDroneDevice? = DeviceManager.get().getDroneDeviceById(deviceId)
        if (droneDevice == null) {
            SDKLog.e(TAG, logPre() + " droneDevice not exist]")
            notifyErrorStateChange(UpgradeErrorStateEnum.UPGRADE_DEVICE_NOT_EXIST)
            return true
        }
        return false
    }

    /**
     * For a drone, the prefix includes the id and the name; the drone is looked up again on every
     * call, and its name shows as null if it is gone.
     */
    internal fun logPre(): String {
        return if(clientType == UpgradeClientTypeEnum.CLIENT_TYPE_SKY) {
            "[UpgradeManager][id=$deviceId"+", name=${DeviceManager.get().getDroneDeviceById(deviceId)?.getName()}]"
        } else if(clientType == UpgradeClientTypeEnum.CLIENT_BASE_STATION) {
            "[UpgradeManager][BaseStation]"
        } else {
            "[UpgradeManager][remoter]"
        }
    }

    /**
     * True only for the remote controller when the SDK is configured as a gateway nest dock; this
     * case skips the speed changes and uses a fixed package directory.
     */
    internal fun isUpgradeGwNest(): Boolean {
        return SDKConfig.isGwNestDock() && clientType ==  UpgradeClientTypeEnum.CLIENT_TYPE_GND
    }
}
