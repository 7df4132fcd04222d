/*
 * Manages the drone's RTK positioning session and forwards correction data from network services
 * to the drone. Public calls read and write drone RTK keys (module enable, signal mode, signal
 * type) through key managers and cache the results in fields that later calls check. Switching
 * signal type closes the running service and then starts one of three paths: the QX manager, an
 * NTRIP client, or the drone network manager, chosen by currentSignalType and rtkConfig.isQianXun.
 * NTRIP correction bytes are cut into RTCM frames, split into chunks of at most 1024 bytes and
 * posted to the drone on the main thread. Every state change is pushed to registered listeners,
 * and the callback each listener receives depends on currentFlow at that moment.
 */
package com.ixteto.drone.sdk.v2.manager

import android.os.Handler
import android.os.Looper
import android.util.ArrayMap
import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.store.SDKStorage
import com.ixteto.drone.sdk.v2.bean.RtkSystemStatusBean
import com.ixteto.drone.sdk.v2.enum_.RtkSystemFlowEnum
import com.ixteto.drone.sdk.v2.interfaces.IRTKCenter
import com.ixteto.drone.sdk.v2.interfaces.RTKSystemStateListener
import com.ixteto.drone.sdk.v2.manager.rtk.DroneNetworkSourceRTKManager
import com.ixteto.drone.sdk.v2.manager.rtk.NetWorkRTKConfig
import com.ixteto.drone.sdk.v2.manager.rtk.QXSourceRTKManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.DeviceManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.CommonKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.RtkPropertKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.KeyTools
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.ext.getKeyManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean.DroneSystemStateLFNtfyBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.NtripStatusEnumm
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.bean.RtkGpggaInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.bean.RtkReportBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.bean.RtkRtcmDataBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.enums.RTKSignalEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.enums.RTKSignalModeEnum
import com.ixteto.drone.sdk.vmodelx.rtk.and
import com.ixteto.drone.sdk.vmodelx.rtk.ntrip.NtripRTKManager
import com.google.protobuf.ByteString

/**
 * Single instance reached through get(); all state lives in fields shared by the key listeners,
 * the NTRIP callback and the public calls.
 */
class RTKCenter : IRTKCenter {
    /**
     * Latest RTK report from the drone; it is passed to listeners in place of the status bean
     * whenever currentFlow is RTK_REPORT.
     */
    private var reportBean: RtkReportBean? = null
    /**
     * Tail of an RTCM frame that was cut off at the end of an NTRIP chunk; it always starts at a
     * 0xD3 byte and is joined to the next chunk in uploadDiffData.
     */
    private var catchByteArray: ByteArray? = null
    private var droneNetworkRTKManager: DroneNetworkSourceRTKManager ?= null
    private var qxSourceRtkManager:QXSourceRTKManager? = null
    private var ntripRTKManager: NtripRTKManager? = null
    /**
     * Registered state listeners; add and remove check contains first, so a listener is never held
     * twice.
     */
    private val rtkSysSteteListeners = mutableListOf<RTKSystemStateListener>()
    private var rtkConfig: NetWorkRTKConfig? = null
    /**
     * Counts uploadDiffData calls that end on an incomplete frame; after it passes 3, the NTRIP
     * service is restarted.
     */
    private var noDataCount = 0
    /**
     * Cached result of the last successful set or get of the module enable key;
     * switchRTKSignalType refuses to run while it is false.
     */
    private var isRTKModuleEnable = false
    /**
     * Gates GPGGA forwarding in rtkGppgaInfoListener; it is set by login callbacks and, for
     * MOBILE_NETWORK_SERVICES, by the drone's NTRIP status.
     */
    private var loginSuccess = false

    /**
     * Serial stamped on each RTCM frame sent; upLoadBigPkg increments it before use, so the
     * serials run 2, 3, … 1000, 1, 2, ….
     */
    private var packagesId = 1
    /**
     * Largest chunk in bytes that upLoadBigPkg puts in one RtkRtcmDataBean.
     */
    private val minPkgMaxLength = 1024

    private var currentSignalMode :RTKSignalModeEnum = RTKSignalModeEnum.ALL_SINGLE_MODE
    private var currentSignalType:RTKSignalEnum = RTKSignalEnum.UNKNOWN
    /**
     * Selects which listener callback notifyRTKSystemState calls, so it has to be set before each
     * notify call.
     */
    private var currentFlow: RtkSystemFlowEnum = RtkSystemFlowEnum.RTK_INIT

    private val gppgaKey = KeyTools.createKey(RtkPropertKey.KeyRTKGppgaInfo)
    /**
     * Forwards each GPGGA update from the drone only after login; the QX manager gets the bean
     * when the type is NETWORK and isQianXun is true, and every other case goes to the NTRIP
     * manager as raw bytes.
     */
    private val rtkGppgaInfoListener: CommonCallbacks.KeyListener<RtkGpggaInfoBean> = object : CommonCallbacks.KeyListener<RtkGpggaInfoBean> {
        override fun onValueChange(oldValue: RtkGpggaInfoBean?, newValue: RtkGpggaInfoBean) {
            SDKLog.i("RTKManager", "loginSuccess：$loginSuccess；listenRtkGppgaInfo newValue:$newValue")
            if (loginSuccess) {
                // A null rtkConfig fails the `== true` test, so the update goes to the NTRIP
                // branch.
                if (currentSignalType == RTKSignalEnum.NETWORK && rtkConfig?.isQianXun == true) {
                    qxSourceRtkManager?.setGppaByteArray(newValue)
                }else{
                    ntripRTKManager?.upLoadGPGGA(newValue.gpggaData.toByteArray())
                }
            }
        }
    }

    private val reportKey = KeyTools.createKey(RtkPropertKey.KeyRtkReportInfo)
    /**
     * Stores each drone report on the device state and in reportBean, then notifies; the flow
     * stays RTK_REPORT afterwards, so later notices also reach onRTKReportInfo until another step
     * changes currentFlow.
     */
    private val rtkReportInfoListener = object : CommonCallbacks.KeyListener<RtkReportBean> {
        override fun onValueChange(oldValue: RtkReportBean?, newValue: RtkReportBean) {
            getCurrentDroneDevice()?.getDeviceStateData()?.rtkReportData = newValue
            reportBean = newValue
            currentFlow = RtkSystemFlowEnum.RTK_REPORT
            // The status bean built here is ignored, because the RTK_REPORT branch of
            // notifyRTKSystemState passes reportBean.
            notifyRTKSystemState(RtkSystemStatusBean(1))
        }
    }

    private val droneStatusLFkey = KeyTools.createKey(CommonKey.keyDroneSystemStatusLFNtfy)
    /**
     * Login state follows the drone's own NTRIP status only while the signal type is
     * MOBILE_NETWORK_SERVICES; for other types this listener leaves loginSuccess unchanged.
     */
    private val ntripStatusListener = object : CommonCallbacks.KeyListener<DroneSystemStateLFNtfyBean> {
        override fun onValueChange(oldValue: DroneSystemStateLFNtfyBean?, newValue: DroneSystemStateLFNtfyBean) {
            if (currentSignalType == RTKSignalEnum.MOBILE_NETWORK_SERVICES) {
                loginSuccess = newValue.ntripStatus == NtripStatusEnumm.RTK_STATUS_CONNECT
            }
        }
    }

    /**
     * Key used by sendReceivedData to push RTCM chunks to the drone.
     */
    private val rtkSendKey = KeyTools.createKey(RtkPropertKey.KeyRTKRtcmSent)

    /**
     * The nested object is initialized on first access, so the instance is built on the first call
     * to get().
     */
    private object Holder{
        val INSTANCE = RTKCenter()
    }

    /**
     * Runs on the main looper and handles no message types; it is only used for handler.post in
     * sendReceivedData.
     */
    private val handler = Handler(Looper.getMainLooper()) {
        when (it.what) {
            else -> {

            }
        }
        true
    }

    companion object {
        private const val TAG = "RTKCenter"
        @JvmStatic
        fun get(): IRTKCenter = Holder.INSTANCE
    }

    /**
     * Resets the session: it requires a connected drone, asks the drone to enable the module,
     * creates the QX and drone-network managers if they are missing, refreshes the enable flag and
     * signal type caches, and starts report listening. The final success notice does not depend on
     * the outcome of those requests.
     */
    override fun init() {
        currentFlow = RtkSystemFlowEnum.RTK_INIT
        var statusBean: RtkSystemStatusBean? = null
        // With no connected drone, listeners get status 0 through onRTKInitStatus, because
        // currentFlow was set to RTK_INIT just above.
        if (!isConnected()) {
            SDKLog.e(TAG, "[init]-> failed,drone is disconnect")
            statusBean = RtkSystemStatusBean(0, "failed:drone is disconnect")
            notifyRTKSystemState(statusBean)
            return
        }
        // Only a failure is reported here; the success lambda is empty.
        setAircraftRTKModuleEnabled(true, {}) { error, msg ->
            SDKLog.i(TAG, "[init][setAircraftRTKModuleEnabled]-> failed:can't open rtk module:[code:${error.code};msg:$msg]"); statusBean = RtkSystemStatusBean(0, "failed:can't open rtk module:[code:${error.code};msg:$msg]"); notifyRTKSystemState(statusBean)
        }

        loginSuccess = false
        SDKLog.i(TAG, "RTKCenter start init()")

        reportBean = null

        if (qxSourceRtkManager == null) qxSourceRtkManager = QXSourceRTKManager(this)
        if (droneNetworkRTKManager == null) droneNetworkRTKManager = DroneNetworkSourceRTKManager(this)

        // Refreshes isRTKModuleEnable, which switchRTKSignalType checks later.
        getAircraftRTKModuleEnabled({}) { _, _ -> }

        // Refreshes currentSignalType, so the next switchRTKSignalType can compare against the
        // drone's actual type.
        getRTKSignalType({}) { _, _ ->

        }

        listenRTKReportInfo()

        statusBean = RtkSystemStatusBean(1, "success")
        notifyRTKSystemState(statusBean)
    }

    /**
     * The flow is set to RTK_DESTORY before notifying so that listeners get onDestory, and only
     * then are listeners, managers and the NTRIP client torn down.
     */
    override fun destroy() {
        loginSuccess = false
        currentFlow = RtkSystemFlowEnum.RTK_DESTORY
        notifyRTKSystemState(RtkSystemStatusBean(1, "success"))
        cancelListenRTKReportInfo()
        cancelListenRTKGppgaInfo()
        cancelListenNtripStatusInfo()
        if (qxSourceRtkManager != null) {
            qxSourceRtkManager?.onDestroy()
        }
        if (droneNetworkRTKManager != null) {
            droneNetworkRTKManager?.onDestroy()
        }
        destroyNtripServer()
        reportBean = null
        getCurrentDroneDevice()?.getDeviceStateData()?.rtkReportData = null
    }

    override fun addRTKSystemStateListener(listener: RTKSystemStateListener) {
        if (!rtkSysSteteListeners.contains(listener)) {
            rtkSysSteteListeners.add(listener)
        }
    }

    override fun removeRTKSystemStateListener(listener: RTKSystemStateListener) {
        if (rtkSysSteteListeners.contains(listener)) {
            rtkSysSteteListeners.remove(listener)
        }
    }

    override fun clearAllRTKSystemStateListener() {
        if (!rtkSysSteteListeners.isNullOrEmpty()) {
            rtkSysSteteListeners.clear()
        }
    }

    /**
     * Writes 1 or 0 to the enable key. The caller's onSuccess runs before isRTKModuleEnable is
     * updated, so it still sees the old cached value. When the chained call yields null, as it
     * does when getKeyManager returns null, the elvis branch reports UNKNOWN.
     */
    override fun setAircraftRTKModuleEnabled(isEnabled: Boolean, onSuccess: () -> Unit, onFailure: (IIxtetoCode, String?) -> Unit) {
        val key = KeyTools.createKey(RtkPropertKey.KeyRTKLocationEnable)
        getKeyManager(key)?.setValue(key, if (isEnabled) 1 else 0, object : CommonCallbacks.CompletionCallback {
            override fun onSuccess() {
                onSuccess.invoke()
                isRTKModuleEnable = isEnabled
                SDKLog.i(TAG, "[setAircraftRTKModuleEnabled]->isEnabled:$isEnabled onSuccess")
            }

            override fun onFailure(error: IIxtetoCode, msg: String?) {
                onFailure.invoke(error, msg)
                SDKLog.i(TAG, "[setAircraftRTKModuleEnabled]->isEnabled:$isEnabled onFailure:[code:${error.code},msg:$msg]")
            }
        }) ?: let { onFailure.invoke(IxtetoStatusCode.UNKNOWN, null); SDKLog.e(TAG, "[setAircraftRTKModuleEnabled]->can't setValue()") }
    }

    /**
     * Reads the enable key; only the value 1 counts as enabled, and null or any other value gives
     * false.
     */
    override fun getAircraftRTKModuleEnabled(onSuccess: (Boolean) -> Unit, onFailure: (IIxtetoCode, String?) -> Unit) {
        val key = KeyTools.createKey(RtkPropertKey.KeyRTKLocationEnable)
        getKeyManager(key)?.getValue(key, object : CommonCallbacks.CompletionCallbackWithParam<Int> {
            override fun onSuccess(enabledCode: Int?) {
                onSuccess.invoke(enabledCode != null && (enabledCode == 1))
                isRTKModuleEnable = enabledCode != null && (enabledCode == 1)
                // With the module off, GPGGA and NTRIP status listening are dropped so that
                // nothing is forwarded.
                if (!isRTKModuleEnable) {
                    cancelListenRTKGppgaInfo()
                    cancelListenNtripStatusInfo()
                }
                SDKLog.i(TAG, "[getAircraftRTKModuleEnabled]->t:${enabledCode}")
            }

            override fun onFailure(error: IIxtetoCode, msg: String?) {
                onFailure.invoke(error, msg)
                SDKLog.e(TAG, "[getAircraftRTKModuleEnabled]->code:${error.code};msg:$msg")
            }
        }) ?: let { onFailure.invoke(IxtetoStatusCode.UNKNOWN, null); SDKLog.e(TAG, "[getAircraftRTKModuleEnabled]->can't getValue()") }
    }

    /**
     * Writes the mode's value to the switch-mode key; currentSignalMode changes only after the
     * drone accepts it and after the caller's onSuccess has run.
     */
    override fun switchRTKSignalMode(rtkSignalMode: RTKSignalModeEnum, onSuccess: () -> Unit, onFailure: (IIxtetoCode, String?) -> Unit) {
        val key = KeyTools.createKey(RtkPropertKey.KeyRTKSwitchMode)
        getKeyManager(key)?.setValue(key, rtkSignalMode.value, object : CommonCallbacks.CompletionCallback {
            override fun onSuccess() {
                onSuccess.invoke()
                currentSignalMode = rtkSignalMode
                SDKLog.i(TAG, "[switchRTKSignalMode]->rtkSignalMode:${rtkSignalMode.name} onSuccess")
            }

            override fun onFailure(error: IIxtetoCode, msg: String?) {
                onFailure.invoke(error, msg)
                SDKLog.e(TAG, "[switchRTKSignalMode]->rtkSignalMode:${rtkSignalMode.name} onFailure:[code:${error.code};msg:$msg]")
            }
        }) ?: let { onFailure.invoke(IxtetoStatusCode.UNKNOWN, null); SDKLog.e(TAG, "[switchRTKSignalMode]->can't getValue()") }
    }

    override fun getRTKSignalMode(onSuccess: (RTKSignalModeEnum?) -> Unit, onFailure: (IIxtetoCode, String?) -> Unit) {
        val key = KeyTools.createKey(RtkPropertKey.KeyRTKSwitchMode)
        getKeyManager(key)?.getValue(key, object : CommonCallbacks.CompletionCallbackWithParam<Int> {
            override fun onSuccess(modeCode: Int?) {
                val signalMode = if (modeCode != null) RTKSignalModeEnum.findEnum(modeCode) else null
                // The caller gets null when modeCode is null or findEnum gives null, but the cache
                // falls back to ALL_SINGLE_MODE.
                currentSignalMode = signalMode ?: RTKSignalModeEnum.ALL_SINGLE_MODE
                onSuccess.invoke(signalMode)
                SDKLog.i(TAG, "[getRTKSignalMode]->onSuccess[t:$modeCode;mode:${signalMode?.name}]")
            }

            override fun onFailure(error: IIxtetoCode, msg: String?) {
                onFailure.invoke(error, msg)
                SDKLog.e(TAG, "[getRTKSignalMode]->onFailure:[code:${error.code};msg:$msg]")
            }
        }) ?: let { onFailure.invoke(IxtetoStatusCode.UNKNOWN, null); SDKLog.e(TAG, "[getRTKSignalMode]->can't getValue()") }
    }

    /**
     * Needs a connected drone and a cached enabled module. It stores the config, closes the
     * service of the current type, and then either writes the new type to the drone or, when the
     * type is unchanged, restarts at once. onSuccess only confirms the switch; the login result
     * comes later through the state listeners.
     */
    override fun switchRTKSignalType(rtkSignal: RTKSignalEnum, rtkConfig: NetWorkRTKConfig, onSuccess: () -> Unit, onFailure: (IIxtetoCode, String?) -> Unit) {
        if (!isConnected()) {
            SDKLog.e(TAG, "[switchRTKSignalType]->failed:drone is disconnected"); onFailure.invoke(IxtetoStatusCode.DEVICE_DISCONNECTED, null); return
        }

        if (!isRTKModuleEnable) {
            SDKLog.e(TAG, "[switchRTKSignalType]->failed:rtk module closed"); onFailure.invoke(IxtetoStatusCode.SYSTEM_ERROR, "rtk module closed"); return
        }
        this.rtkConfig = rtkConfig
        // Runs before currentSignalType changes, so it stops the service that belongs to the old
        // type.
        closeRTKService()
        if (currentSignalType != rtkSignal) {
            val key = KeyTools.createKey(RtkPropertKey.KeyRTKSignalType)
            getKeyManager(key)?.setValue(key, rtkSignal, object : CommonCallbacks.CompletionCallback {
                override fun onSuccess() {
                    onSuccess.invoke()
                    currentSignalType = rtkSignal
                    SDKLog.i(TAG, "[switchRTKSingleType]->onSuccess[rtkSignal:$rtkSignal]")
                    startRTKService()
                }

                override fun onFailure(error: IIxtetoCode, msg: String?) {
                    SDKLog.e(TAG, "[switchRTKSingleType]->onFailure:[code:${error.code};msg:$msg]"); onFailure.invoke(error, msg)
                }
            }) ?: let { onFailure.invoke(IxtetoStatusCode.UNKNOWN, null); SDKLog.e(TAG, "[switchRTKSingleType]->can't setValue()") }
        } else {
            // Same type: nothing is written to the drone, but the service is still restarted with
            // the newly stored rtkConfig.
            onSuccess.invoke()
            startRTKService()
        }
    }

    /**
     * A null result is stored and returned as UNKNOWN; closeRTKService and startRTKService then
     * take no action for it.
     */
    override fun getRTKSignalType(onSuccess: (RTKSignalEnum) -> Unit, onFailure: (IIxtetoCode, String?) -> Unit) {
        val key = KeyTools.createKey(RtkPropertKey.KeyRTKSignalType)
        getKeyManager(key)?.getValue(key, object : CommonCallbacks.CompletionCallbackWithParam<RTKSignalEnum> {
            override fun onSuccess(signalType: RTKSignalEnum?) {
                val rtkType = signalType ?: RTKSignalEnum.UNKNOWN
                currentSignalType = rtkType
                onSuccess.invoke(rtkType)
                SDKLog.i(TAG, "[getRTKSignalType]->onSuccess[type:$rtkType]")
            }

            override fun onFailure(error: IIxtetoCode, msg: String?) {
                onFailure.invoke(error, msg)
                SDKLog.e(TAG, "[getRTKSignalType]->onFailure:[code:${error.code};msg:$msg]")
            }
        }) ?: let { onFailure.invoke(IxtetoStatusCode.UNKNOWN, null); SDKLog.e(TAG, "[getRTKSignalType]->can't getValue()") }
    }

    private fun startRTKService() {
        // RTK_LOGIN makes the success and failure notices below go to onLoginStatus.
        currentFlow = RtkSystemFlowEnum.RTK_LOGIN
        SDKLog.i(TAG, "[startRTKService]->{signalType:$currentSignalType,rtkConfig:$rtkConfig}")
        when (currentSignalType) {
            RTKSignalEnum.NETWORK -> {
                if (rtkConfig?.isQianXun == true) {
                    val success = {
                        SDKLog.i(TAG, "[startRTKService]->{signalType:$currentSignalType,isQianXun:true}->login success")
                        loginSuccess = true
                        val statusBean = RtkSystemStatusBean(1, "success")
                        notifyRTKSystemState(statusBean)
                    }
                    val failed = { error: IIxtetoCode, msg: String? ->
                        loginSuccess = false
                        SDKLog.e(TAG, "[startRTKService]->{signalType:$currentSignalType,isQianXun:true}->login failed:[code:${error.code};msg:$msg]")
                        val statusBean = RtkSystemStatusBean(0, "failed:[code:${error.code};msg:$msg]")
                        notifyRTKSystemState(statusBean)
                    }
                    startQxRTKService(success, failed)
                } else {
                    // The NTRIP login result is reported by
                    // ntripRTKCallback.connectMountPointSuccess and connectMountPointFail; this
                    // lambda only logs invalid parameters.
                    startNtripRTKService { error: IIxtetoCode, msg: String? ->
                        SDKLog.e(TAG, "[startRTKService]->startNtripRTKService failed:[code:${error.code};msg:$msg]")
                    }
                }
            }
            // The drone network manager handles login, and afterwards ntripStatusListener keeps
            // loginSuccess in line with the drone's reported NTRIP status.
            RTKSignalEnum.MOBILE_NETWORK_SERVICES -> {
                val success = {
                    SDKLog.i(TAG, "[startRTKService]->{signalType:$currentSignalType}->login success")
                    val statusBean = RtkSystemStatusBean(1, "success")
                    notifyRTKSystemState(statusBean)
                    loginSuccess = true
                }
                val failed = { error: IIxtetoCode, msg: String? ->
                    SDKLog.e(TAG, "[startRTKService]->{signalType:$currentSignalType}->login failed:[code:${error.code};msg:$msg]")
                    val statusBean = RtkSystemStatusBean(0, "failed:[code:${error.code};msg:$msg]")
                    notifyRTKSystemState(statusBean)
                    loginSuccess = false
                }
                startDroneNetworkRTKService(success, failed)
            }
            else -> {

            }
        }
    }

    /**
     * Hands the current rtkConfig to the QX manager before starting, so startRTKService and
     * switchRTKSignalType have to set rtkConfig first.
     */
    private fun startQxRTKService(success: () -> Unit, fail: (error: IIxtetoCode, msg: String?) -> Unit) {
        if (qxSourceRtkManager == null) qxSourceRtkManager = QXSourceRTKManager(this)
        qxSourceRtkManager?.setNetWorkConfig(rtkConfig)
        qxSourceRtkManager?.startNetworkRtk(success, fail)
    }

    /**
     * Reads the server settings from rtkConfig.commonConfig. Host, user and password must be
     * non-empty and port non-zero, otherwise the caller and the listeners get a parameter failure.
     */
    private fun startNtripRTKService(fail: (error: IIxtetoCode, msg: String?) -> Unit) {
        val host = rtkConfig?.commonConfig?.host ?: ""
        val port = rtkConfig?.commonConfig?.port ?: 0
        val user = rtkConfig?.commonConfig?.userName ?: ""
        val password = rtkConfig?.commonConfig?.passWord ?: ""
        // Only a null mount point becomes "AUTO"; an empty string is passed through unchanged.
        val mountPoint = rtkConfig?.commonConfig?.mountPoint ?: "AUTO"
        SDKLog.i(TAG, "[startNtripRTKService]->host:$host;port:$port;userName:$user;password:***;mountPoint:$mountPoint")
        if (host.isNotEmpty() && user.isNotEmpty()
            && password.isNotEmpty() && port != 0
        ) {
            connectMountPoint(host, port, user, password, mountPoint)
        } else {
            "failed：传递参数无效".also { fail.invoke(IxtetoStatusCode.PARAMS_INVALID, it); notifyRTKSystemState(RtkSystemStatusBean(0, "failed:[传递参数无效]")); SDKLog.e(TAG, "[startNtripRTKService]->$it") }
        }
    }

    /**
     * Creates the manager if destroy or init has not, then passes it the current config before
     * starting.
     */
    private fun startDroneNetworkRTKService(success: () -> Unit, fail: (error: IIxtetoCode, msg: String?) -> Unit) {
        if (droneNetworkRTKManager == null) droneNetworkRTKManager = DroneNetworkSourceRTKManager(this)
        droneNetworkRTKManager?.setNetWorkConfig(rtkConfig)
        droneNetworkRTKManager?.startNetworkRtk(success, fail)
    }

    /**
     * Stops whatever the current type runs and notifies with a null bean, which reaches
     * onLogoutState because currentFlow is RTK_LOGOUT.
     */
    private fun closeRTKService() {
        SDKLog.i(TAG, "[closeRTKService]->loginSuccess:$loginSuccess")
        currentFlow = RtkSystemFlowEnum.RTK_LOGOUT
        when (currentSignalType) {
            RTKSignalEnum.MOBILE_NETWORK_SERVICES -> {
                // For this type, loginSuccess and the report are cleared only in the stop success
                // callback; a failure only logs.
                droneNetworkRTKManager?.stopNetworkRtk({
                    SDKLog.i(TAG, "[closeRTKService]->type:$currentSignalType logout success")
                    loginSuccess = false
                    reportBean = null
                    getCurrentDroneDevice()?.getDeviceStateData()?.rtkReportData = null
                    notifyRTKSystemState(null)
                }) { _: IIxtetoCode, msg: String? ->
                    SDKLog.i(TAG, "[closeRTKService]->type:$currentSignalType logout failed:$msg")
                }
            }
            RTKSignalEnum.NETWORK -> {
                // For NTRIP the client is destroyed and the state cleared immediately; for the QX
                // path, loginSuccess clears in its success callback. In both cases the report is
                // cleared at once.
                if (rtkConfig?.isQianXun == true) {
                    qxSourceRtkManager?.stopNetworkRtk({
                        SDKLog.i(TAG, "[closeRTKService]->type:$currentSignalType QX logout success")
                        loginSuccess = false
                        notifyRTKSystemState(null)
                    }, null)
                } else {
                    SDKLog.i(TAG, "[closeRTKService]->type:$currentSignalType ntrip logout success")
                    destroyNtripServer()
                    loginSuccess = false
                    notifyRTKSystemState(null)
                }
                reportBean = null
                getCurrentDroneDevice()?.getDeviceStateData()?.rtkReportData = null
            }
            else -> {
                // For UNKNOWN or other types nothing is stopped, but currentFlow stays RTK_LOGOUT.
                return
            }
        }
    }

    /**
     * Receives events from NtripRTKManager once connectMountPoint has registered it through
     * updateServer.
     */
    private val ntripRTKCallback = object : NtripRTKManager.Callback {
        override fun getMountPointListSuccess(list: java.util.ArrayList<String>) {
            SDKLog.d(TAG, "getMountPointListSuccess()")

            // When the module is off, GPGGA and report listening are removed rather than started.
            if (!isRTKModuleEnable) {
                cancelListenRTKGppgaInfo()
                cancelListenRTKReportInfo()
                return
            }

            listenRTKGppgaInfo()

            listenNtripStatusInfo()
        }

        override fun getMountPointListFail() {
            SDKLog.d(TAG, "getMountPointListFail()")
        }

        override fun connectMountPointSuccess() {
            SDKLog.d(TAG, "connectMountPointSuccess()->loginSuccess:${loginSuccess}")
            currentFlow = RtkSystemFlowEnum.RTK_LOGIN
            // Only the first success after a logout or failure notifies and starts listening;
            // repeat callbacks while logged in are ignored.
            if (!loginSuccess) {
                val statusBean = RtkSystemStatusBean(1, "success")
                notifyRTKSystemState(statusBean)
                loginSuccess = true
                listenRTKGppgaInfo()

                listenNtripStatusInfo()
            }
        }

        override fun connectMountPointFail(code: Int) {
            SDKLog.d(TAG, "connectMountPointFail()")
            currentFlow = RtkSystemFlowEnum.RTK_LOGIN
            // Code 0 is reported as an account error, and any other code as a connection error.
            val statusBean: RtkSystemStatusBean = if (code == 0) RtkSystemStatusBean(0, "Account or password is error")
            else RtkSystemStatusBean(0, "Connection service exception")
            notifyRTKSystemState(statusBean)
            loginSuccess = false
        }

        override fun encapsulateDiffData(data: ByteArray?) {
            SDKLog.d(TAG, "[encapsulateDiffData] data:" + data?.size)
            // Correction bytes are used only for NETWORK with isQianXun exactly false; a null
            // rtkConfig fails this test.
            if (currentSignalType == RTKSignalEnum.NETWORK && rtkConfig?.isQianXun == false) {
                uploadDiffData(data)
            }
        }
    }

    /**
     * The client is created only when a controlled drone exists; otherwise ntripRTKManager stays
     * null and both calls below are skipped.
     */
    private fun connectMountPoint(host: String, port: Int, user: String, password: String, mountPoint: String) {
        SDKLog.i(TAG, "[connectMountPoint]->host:$host;port:$port;userName:$user;password:***;mountPoint:$mountPoint")
        if (ntripRTKManager == null) {
            getCurrentDroneDevice()?.let {
                ntripRTKManager = NtripRTKManager(it)
            }
        }
        val dataRtcmCallback = ntripRTKCallback
        ntripRTKManager?.updateServer(host, port, dataRtcmCallback)
        SDKLog.i(TAG, "[connectMountPoint]->ntrip server connecting")
        ntripRTKManager?.connectMountPoint(user, password, mountPoint)
    }

    /**
     * Cuts the incoming byte stream into whole RTCM frames and sends each one, keeping an
     * incomplete tail in catchByteArray for the next call. Null or empty input returns without
     * changing the cache or the counter.
     */
    internal fun uploadDiffData(byteData: ByteArray?) {
        if (byteData == null || byteData.isEmpty()) {
            SDKLog.e(TAG, "[uploadDiffData] return data:" + byteData?.size)
            return
        }

        var data: ByteArray? = byteData
        // A cached partial frame is joined to the front of the new chunk before scanning.
        if (catchByteArray != null && catchByteArray!!.isNotEmpty()) {
            // appendBytes may drop the cached tail and return the new chunk from a fresh 0xD3
            // instead.
            data = appendBytes(catchByteArray!!, byteData)
            catchByteArray = null
        }
        // Each pass drops any bytes before the next 0xD3, sends one full frame, and loops on
        // whatever follows it.
        while (data != null && data.isNotEmpty()) {
            val rtcmByteArray = searchRtcmData(data)
            // Three bytes or fewer are cached for the next call. When no 0xD3 was found, the slice
            // is null, so the cache is cleared and the chunk is dropped.
            if ((rtcmByteArray?.size ?: 0) <= 3) {
                catchByteArray = rtcmByteArray
                SDKLog.e(
                    TAG,
                    "uploadDiffData -> 数据包不全2 size=" + (rtcmByteArray?.size ?: 0) + ",noDataCount:" + noDataCount + " "
                )
                return
            }

            // RTCM帧总长度：10位负载长度 + 3字节帧头 + 3字节CRC
            val dataLength = and(rtcmByteArray?.get(1) ?: 0, 0xFF) % 4 * 256 + and(rtcmByteArray?.get(2) ?: 0, 0xFF) + 6
            // Example: a header of D3 01 2C gives (1 % 4) * 256 + 0x2C + 6 = 306, so a 200-byte
            // slice is cached as an incomplete frame.
            if (dataLength > (rtcmByteArray?.size ?: 0)) {
                catchByteArray = rtcmByteArray
                SDKLog.i(TAG, "uploadDiffData -> 数据包不全 dataLength=" + dataLength + " size=" + (rtcmByteArray?.size ?: 0) + ",noDataCount:" + noDataCount + " ")
                // Counting from 0, the fifth incomplete-frame call since the last reset restarts
                // NTRIP with the stored config.
                if (noDataCount > 3) {
                    SDKLog.i(TAG, "uploadDiffData -> 重连")
                    startNtripRTKService { error: IIxtetoCode, msg: String? ->
                        SDKLog.e(TAG, "[uploadDiffData]->startNtripRTKService failed:[code:$error;msg:$msg]")
                    }
                    noDataCount = 0
                } else {
                    noDataCount++
                }
                return
            }

            // Only the frame's own dataLength bytes are sent; with 306 computed from a 500-byte
            // slice, bytes 306 to 499 go on to the next pass.
            upLoadBigPkg(rtcmByteArray?.copyOfRange(0, dataLength))
            data = rtcmByteArray?.copyOfRange(dataLength, rtcmByteArray.size)
        }

        // This is only reached when the data ends exactly on a frame boundary. Every early return
        // above leaves the count as it is.
        noDataCount = 0
    }

    /**
     * Also sets the field to null, so connectMountPoint builds a fresh client next time.
     */
    private fun destroyNtripServer() {
        if (ntripRTKManager != null) {
            ntripRTKManager?.onDestroy()
        }
        ntripRTKManager = null
    }

    /**
     * Cancelling first keeps the same listener from being registered twice; the other listen
     * methods below follow the same pattern.
     */
    private fun listenRTKReportInfo() {
        cancelListenRTKReportInfo()
        SDKLog.i(TAG, "start [listenRTKReportInfo]")
        getKeyManager(reportKey)?.listen(reportKey, rtkReportInfoListener) ?: SDKLog.e(TAG, "[listenRTKReportInfo]->failed")
    }

    private fun cancelListenRTKReportInfo() {
        SDKLog.i(TAG, "start [cancelListenRTKReportInfo]")
        getKeyManager(reportKey)?.cancelListen(reportKey, rtkReportInfoListener) ?: SDKLog.e(TAG, "[cancelListenRTKReportInfo]->failed")
    }

    private fun listenRTKGppgaInfo() {
        cancelListenRTKGppgaInfo()
        SDKLog.i(TAG, "start [listenRTKGppgaInfo]")
        getKeyManager(gppgaKey)?.listen(gppgaKey, rtkGppgaInfoListener) ?: SDKLog.e(TAG, "[listenRTKGppgaInfo]->failed")
    }

    private fun cancelListenRTKGppgaInfo() {
        SDKLog.i(TAG, "start [cancelListenRTKGppgaInfo]")
        getKeyManager(gppgaKey)?.cancelListen(gppgaKey, rtkGppgaInfoListener) ?: SDKLog.e(TAG, "[cancelListenRTKGppgaInfo]->failed")
    }

    private fun listenNtripStatusInfo() {
        cancelListenNtripStatusInfo()
        SDKLog.i(TAG, "start [listenNtripStatusInfo]")
        getKeyManager(droneStatusLFkey)?.listen(droneStatusLFkey, ntripStatusListener) ?: SDKLog.e(TAG, "[listenNtripStatusInfo]->failed")
    }

    private fun cancelListenNtripStatusInfo() {
        SDKLog.i(TAG, "start [cancelListenNtripStatusInfo]")
        getKeyManager(droneStatusLFkey)?.cancelListen(droneStatusLFkey, ntripStatusListener) ?: SDKLog.e(TAG, "[cancelListenNtripStatusInfo]->failed")
    }

    /**
     * The first controlled drone is the one this class works with; null when there is none.
     */
    internal fun getCurrentDroneDevice(): IIxtetoDroneDevice? = DeviceManager.getMultiDeviceOperator()?.getControlledDroneList()?.firstOrNull()

    internal fun isConnected() = getCurrentDroneDevice()?.isConnected() ?: false

    /**
     * Calls one callback on every listener, chosen by currentFlow. RTK_REPORT passes reportBean
     * and ignores statusBean; logout and destroy pass nothing.
     */
    private fun notifyRTKSystemState(statusBean: RtkSystemStatusBean?) {
        rtkSysSteteListeners.forEach {
            when (currentFlow) {
                RtkSystemFlowEnum.RTK_INIT -> {
                    it.onRTKInitStatus(statusBean)
                }
                RtkSystemFlowEnum.RTK_LOGIN -> {
                    it.onLoginStatus(statusBean)
                }
                RtkSystemFlowEnum.RTK_REPORT -> {
                    it.onRTKReportInfo(reportBean)
                }
                RtkSystemFlowEnum.RTK_LOGOUT -> {
                    it.onLogoutState()
                }
                RtkSystemFlowEnum.RTK_DESTORY -> {
                    it.onDestory()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Splits one frame into chunks of at most 1024 bytes, numbered from 1, and sends every chunk
     * with the same package serial and the chunk count. Example: 2500 bytes give chunks of 1024,
     * 1024 and 452 with indexes 1 to 3 and count 3.
     */
    private fun upLoadBigPkg(bigPkgArrays: ByteArray?) {
        val splitPkg = ArrayMap<Int, ByteArray>()
        val sourceCnt: Int = 1
        var leftoverBytes: ByteArray? = bigPkgArrays
        var sourceId = sourceCnt
        while (leftoverBytes != null && leftoverBytes.isNotEmpty()) {
            val rawData: ByteArray
            // Each pass copies off the first 1024 bytes and keeps the remainder; a final piece of
            // 1024 bytes or fewer is stored as it is and ends the loop.
            if (leftoverBytes.size > minPkgMaxLength) {
                rawData = ByteArray(minPkgMaxLength)
                System.arraycopy(leftoverBytes, 0, rawData, 0, minPkgMaxLength)
                splitPkg.put(sourceId, rawData)
                val tmpData = ByteArray(leftoverBytes.size - minPkgMaxLength)
                System.arraycopy(
                    leftoverBytes,
                    minPkgMaxLength,
                    tmpData,
                    0,
                    leftoverBytes.size - minPkgMaxLength
                )
                leftoverBytes = tmpData
                sourceId++
            } else {
                rawData = leftoverBytes
                splitPkg.put(sourceId, rawData)
                break
            }
        }
        // Wraps after 1000: the value 1000 becomes 1001 and is then reset to 1.
        packagesId++
        if (packagesId > 1000) {
            packagesId = 1
        }
        for (idx in splitPkg.keys) {
            sendReceivedData(splitPkg[idx], packagesId, splitPkg.size, idx)
        }
    }

    /**
     * Packs one chunk with its index, chunk count and serial into a bean, copying the bytes into a
     * ByteString.
     */
    private fun sendReceivedData(data: ByteArray?, packageId: Int, sourceCnt: Int, sourceId: Int) {
        data?.let {
            val rtkRtcmDataBean = RtkRtcmDataBean()
            rtkRtcmDataBean.rtcmData = ByteString.copyFrom(data)
            rtkRtcmDataBean.rtcmPackageIdx = sourceId
            rtkRtcmDataBean.rtcmPackageCnt = sourceCnt
            rtkRtcmDataBean.rtcmPackageSerial = packageId
            rtkRtcmDataBean.rtcmSource = 2
            // The key write is posted to the main-looper handler, so it happens later on the main
            // thread, and the drone is looked up again at that time.
            handler.post { getCurrentDroneDevice()?.getKeyManager()?.setFrequencyReport(rtkSendKey, rtkRtcmDataBean) }
        } ?: SDKLog.e("RTKManager", "[sendReceivedData] data is null")
    }

    /**
     * Joins a cached partial frame (starting at 0xD3) with the next chunk. If a new 0xD3 appears
     * inside the bytes the cached frame still needs, the cache is dropped and the chunk is
     * returned from that byte.
     */
    private fun appendBytes(firstArray: ByteArray, secondArray: ByteArray): ByteArray? {
        val firstArraySize = firstArray.size
        val secondArraySize = secondArray.size

        // 处理边缘情况：任一数组为空时直接返回另一个数组
        if (firstArraySize == 0) {
            return secondArray
        } else if (secondArraySize == 0) {
            return firstArray
        }

        try {
            // This is the expected total length of the cached frame, read from its header. A cache
            // shorter than three bytes throws here; the exception is caught below and the two
            // arrays are joined without scanning.
            val dataLength = and(firstArray[1], 0xFF) % 4 * 256 + and(firstArray[2], 0xFF) + 6
            // 缓存帧剩余长度内出现新的帧头(0xD3)时，丢弃缓存，从新帧头开始
            for (i in 0 until secondArraySize) {
                // Example: a cached 100 bytes of a 306-byte frame means only the first 206 bytes
                // of the new chunk are scanned for 0xD3.
                if (i >= dataLength - firstArraySize) {
                    break
                }

                val rtcmType = and(secondArray[i], 0xFF)
                if (rtcmType == 0xD3) {
                    return secondArray.copyOfRange(i, secondArraySize)
                }
            }
            // 创建一个新的数组用于存储合并后的结果
            val mergedArray = ByteArray(firstArraySize + secondArraySize)

            // 将firstArray复制到新数组的开头
            System.arraycopy(firstArray, 0, mergedArray, 0, firstArraySize)

            // 将secondArray的数据复制到新数组中紧跟着firstArray之后的位置
            System.arraycopy(secondArray, 0, mergedArray, firstArraySize, secondArraySize)

            return mergedArray
        } catch (e: Exception) {
            SDKLog.e(TAG, "[appendBytes] Exception:" + e.message)
            return firstArray + secondArray
        }
    }

    /**
     * Returns the data from the first 0xD3 byte to the end, dropping any bytes before it, or null
     * when there is no 0xD3.
     */
    private fun searchRtcmData(data: ByteArray): ByteArray? {
        var i = 0
        while (i < data.size) {
            val rtcmType: Int = and(data[i], 0xFF)
            if (rtcmType == 0xD3) {
                break
            }
            i++
        }
        return if (i < data.size) {
            return data.copyOfRange(i, data.size)
        } else {
            null
        }
    }

    /**
     * Stores the account under keys prefixed with the device number, so each drone keeps its own
     * saved account.
     */
    fun cacheRtkAccount(droneDevice: IIxtetoDroneDevice, userName: String?, password: String?, mountPoint: String?) {
        SDKLog.i(TAG, "[cacheRtkAccount]->userName:$userName, password:***, mountPoint:$mountPoint")
        SDKStorage.setStringValue(key(droneDevice, "SP_NTRIP_RTK_USERNAME"), userName)
        SDKStorage.setStringValue(key(droneDevice, "SP_NTRIP_RTK_PASSWORD"), password)
        SDKStorage.setStringValue(key(droneDevice, "SP_NTRIP_RTK_MOUNTPOINT"), mountPoint)
    }

    /**
     * Reads the stored user name for the current drone, or "" when there is no drone or no stored
     * value.
     */
    internal fun getCachedRTKAccount(): String {
        getCurrentDroneDevice()?.let {
            return SDKStorage.getStringValue(key(it, "SP_NTRIP_RTK_USERNAME"), "") ?: ""
        }
        return ""
    }

    internal fun getCachedRTKPassword(): String {
        getCurrentDroneDevice()?.let {
            return SDKStorage.getStringValue(key(it, "SP_NTRIP_RTK_PASSWORD"), "") ?: ""
        }
        return ""
    }

    /**
     * Falls back to "AUTO", the same default that startNtripRTKService uses for a null mount
     * point.
     */
    internal fun getCachedRTKMountPoint(): String {
        getCurrentDroneDevice()?.let {
            return SDKStorage.getStringValue(key(it, "SP_NTRIP_RTK_MOUNTPOINT"), "AUTO") ?: "AUTO"
        }
        return "AUTO"
    }

    /**
     * Example: device number 3 and "SP_NTRIP_RTK_USERNAME" give "3SP_NTRIP_RTK_USERNAME".
     */
    private fun key(droneDevice: IIxtetoDroneDevice, key: String) = droneDevice.deviceNumber().toString() + key
}
