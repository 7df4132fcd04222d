/*
 * Models one networked drone as a set of per-device managers that are built on first use and share
 * one main protocol channel, plus a second upgrade channel. Connection changes drive the
 * lifecycle. setConnectState(true) asks for init data, and when that call settles, initData starts
 * the device-info, time-zone, diff-upgrade, GPS-report, flight-param, activation, camera and RTK
 * queries; several of these retry through mHandler while still connected. setConnectState(false)
 * removes listeners, clears caches and state, and drops every pending handler post. Listener
 * registrations from DeviceManager are tracked per callback in listenerMap, and a camera-status
 * watchdog reports readiness changes to DeviceManager.
 */
package com.ixteto.drone.sdk.vmodelx.device

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import com.ixteto.drone.sdk.LogCfg
import com.ixteto.drone.sdk.SDKConfig
import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.linkage.common.Type
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.pbprotocol.ProtoProtocol
import com.ixteto.drone.sdk.pbprotocol.interaction.config.Config
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.payload.ChannelTopicMessageBean
import com.ixteto.drone.sdk.v2.interfaces.IDeviceStatusManager
import com.ixteto.drone.sdk.v2.manager.DeviceStatusManager
import com.ixteto.drone.sdk.vmodelx.dronestate.CameraStateMachineBean
import com.ixteto.drone.sdk.vmodelx.dronestate.DroneStateData
import com.ixteto.drone.sdk.vmodelx.dronestate.DroneStateMachineBean
import com.ixteto.drone.sdk.vmodelx.interfaces.IADSBManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IAbilitySetManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IAccurateRetakeManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IAlbumManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.ICameraAbilitySetManager
import com.ixteto.drone.sdk.vmodelx.interfaces.ICameraFetcher
import com.ixteto.drone.sdk.vmodelx.interfaces.IDeviceDataManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IKeyManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IMissionManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IRTKManager
import com.ixteto.drone.sdk.vmodelx.interfaces.ITrackMissionManager
import com.ixteto.drone.sdk.vmodelx.manager.AbilitySetManager
import com.ixteto.drone.sdk.vmodelx.manager.AccurateRetakeManager
import com.ixteto.drone.sdk.vmodelx.manager.AdsbManager
import com.ixteto.drone.sdk.vmodelx.manager.AlbumManager2
import com.ixteto.drone.sdk.vmodelx.manager.CameraAbilitySetManager
import com.ixteto.drone.sdk.vmodelx.manager.DeviceManager
import com.ixteto.drone.sdk.vmodelx.manager.DroneDataManager
import com.ixteto.drone.sdk.vmodelx.manager.EmptyDataManager
import com.ixteto.drone.sdk.vmodelx.manager.FileServiceManager
import com.ixteto.drone.sdk.vmodelx.manager.KeyManager
import com.ixteto.drone.sdk.vmodelx.manager.NetMeshManager
import com.ixteto.drone.sdk.vmodelx.manager.RTKManager
import com.ixteto.drone.sdk.vmodelx.manager.TrackMissionManager
import com.ixteto.drone.sdk.vmodelx.manager.WaypointMissionManager2
import com.ixteto.drone.sdk.vmodelx.manager.base.CameraFetcher
import com.ixteto.drone.sdk.vmodelx.manager.base.UrlProvider
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.CameraKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.CommonKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.FlightControlKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.FlightMissionKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.FlightPropertyKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.UpgradeServiceKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.KeyTools
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.CameraStatusBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.DroneVersionItemBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.SystemTimeInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.DroneComponentEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.DroneComponentIdEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean.DroneCommonParamSetBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean.DroneSystemStateHFNtfyBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean.SystemInfoData
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.PerFlightCheckResultEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.ReportDroneGpsBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean.UpgradeDiffAbility
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.GimbalTypeEnum
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileConstants
import com.ixteto.drone.sdk.vmodelx.module.networking.bean.DeviceInfoBean
import com.ixteto.drone.sdk.vmodelx.module.record.impl.ModelXFlightRecordHelper
import com.ixteto.drone.sdk.vmodelx.module.record.interfaces.IFlightRecordHelper
import com.ixteto.drone.sdk.vmodelx.module.record.manager.FlightLogManager
import com.ixteto.drone.sdk.vmodelx.utils.CalendarUtil
import com.ixteto.drone.sdk.vmodelx.utils.IpToPortUtil
import com.ixteto.drone.sdk.vmodelx.utils.MapGeoUtils
import java.util.HashMap
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Most getters below follow one pattern: build the manager on the first call, store it in a
 * nullable field, and return that same instance on later calls, so nothing is created until it is
 * first used.
 */
class ModelXDevice constructor(id: Int) : IIxtetoDroneDevice {
    /**
     * ProtoProtocol instances receive this Int by value when they are created, so a later
     * setDeviceNumber only forwards the new id to the key manager.
     */
    var id: Int = id
    /**
     * Main-dispatcher scope used by initRTK, so initRtk runs as a coroutine on the main thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Main-looper handler that schedules every retry and the camera timeout; the disconnect branch
     * of setConnectState calls removeCallbacksAndMessages(null) on it, which cancels all of them
     * at once.
     */
    internal val mHandler = Handler(Looper.getMainLooper())
    /**
     * Value returned by getSdkSourceId; it is 3 until setSdkSourceId replaces it.
     */
    private var sdkSourceId = 3
    private var abilitySetManager: IAbilitySetManager? = null
    private var accurateRetakeManager: IAccurateRetakeManager? = null
    private var cameraAbilityManager: ICameraAbilitySetManager? = null
    /**
     * Network description of the drone: its ip feeds the send-port derivation, and its flags
     * (active, isLeader, isWatchedAircraft, isMeshCenterDrone, isSingle) answer the is* checks;
     * setDeviceInfoBean replaces it.
     */
    var mDeviceInfoBean: DeviceInfoBean? = null

    private var albumManager: IAlbumManager? = null
    private var waypointMissionManager: IMissionManager? = null
    private var trackMissionManager: ITrackMissionManager? = null
    /**
     * Written only by setConnectState; each retry loop reads it both before sending and before
     * scheduling the next attempt.
     */
    private var isConnect = false
    private var protoProtocol: ProtoProtocol? = null

    /**
     * Separate channel for the upgrade service, built from getUpgradeConfig and opened as soon as
     * it is created.
     */
    private var upgradeProtoProtocol: ProtoProtocol? = null
    /**
     * Stays UNKNOWN until updateDroneType maps a model string through DroneType.findEnum.
     */
    private var droneType = DroneType.UNKNOWN
    private var deviceStatusManager: IDeviceStatusManager? = null

    private var cameraFetcher: ICameraFetcher? = null

    /**
     * Still returned by getStateMachine, and it receives camera state entry 0 on every connect.
     */
    @Deprecated("see #droneStateData")
    private val machineBean = DroneStateMachineBean(id)


    /**
     * Current state container returned by getDeviceStateData; it is cleared on disconnect and
     * filled from init data and updateDroneType.
     */
    private val droneStateData = DroneStateData()
    private var fileServiceManager: FileServiceManager? = null
    /**
     * Serial number taken from init data when that value is non-empty, or from the TARGET_FCS
     * component in parseDeviceInfo.
     */
    private var mSn: String? = null

    //当前无人机版本
    private var mVersion: String? = null

    //是否销毁
    private var hasDestroy = false

    private var rtkManager: IRTKManager? = null
    private var adsbManager: IADSBManager? = null
    private var droneDataManager: IDeviceDataManager? = null
    /**
     * elapsedRealtime of the last GPS report check; it throttles initDroneDeviceReport to one
     * check per window of more than 5000 ms.
     */
    private var lastReportTime: Long = 0
    /**
     * Last bean actually sent to NetMeshManager; while it is null, needReport returns true.
     */
    private var lastReportInfo: ReportDroneGpsBean? = null
    /**
     * Lazy, so the helper is built only when setConnectState runs while flight recording is
     * enabled.
     */
    private val flightRecordHelper: IFlightRecordHelper by lazy { ModelXFlightRecordHelper(this) }
    /**
     * Adds nothing to the interface default.
     */
    override fun startRemoterSync() {
        super.startRemoterSync()
    }

    /**
     * Constructed with this device; every URL and port getter below delegates to it.
     */
    private var urlProvider: UrlProvider = UrlProvider(this)
    private var keyManager: IKeyManager? = null
    private var upgradeKeyManager: IKeyManager? = null

    /**
     * Releases the upgrade channel and all of its listeners, then nulls both fields so the next
     * getUpgradeKeyManager or getUpgradeProtoProtocol call builds and opens fresh ones.
     * getProtoProtocol also calls getUpgradeProtoProtocol, so any later main-protocol access
     * recreates the upgrade channel.
     */
    private fun releaseUpgradeKyeManager() {
        SDKLog.d(TAG, "releaseUpgradeKyeManager")
        upgradeProtoProtocol?.release()
        upgradeKeyManager?.removeAllListen()
        upgradeKeyManager = null
        upgradeProtoProtocol = null
    }

    /**
     * The first call also creates the main protocol (and through it the upgrade protocol) and the
     * DroneDataManager. setConnectState and onDeviceDelete cast the result to KeyManager; that
     * holds because this is the only place the field is assigned.
     */
    override fun getKeyManager(): IKeyManager {
        if (null == keyManager) {
            keyManager = KeyManager(getProtoProtocol(), getDeviceDataManager())
        }
        return keyManager!!
    }

    /**
     * Built on the upgrade channel and paired with an EmptyDataManager rather than the device data
     * manager; initDiffAbility sends through it.
     */
    override fun getUpgradeKeyManager(): IKeyManager {
        if (null == upgradeKeyManager) {
            upgradeKeyManager = KeyManager(getUpgradeProtoProtocol(), EmptyDataManager())
        }
        return upgradeKeyManager!!
    }

    override fun getDeviceDataManager(): IDeviceDataManager {
        if (null == droneDataManager) {
            droneDataManager = DroneDataManager(this)
        }
        // The cast holds because this getter is the only place that assigns the field, and it uses
        // a DroneDataManager.
        return droneDataManager as DroneDataManager
    }

    /**
     * Holds the gimbal type that getDroneDeviceInfo sets from the CAMERA component; it is reset on
     * disconnect and started by initData.
     */
    private fun getCameraFetcher(): ICameraFetcher {
        if (null == cameraFetcher) {
            cameraFetcher = CameraFetcher(this)
        }
        return cameraFetcher!!
    }

    override fun type(): Type {
        return Type.DEV_DRONE
    }

    override fun deviceNumber(): Int {
        return id
    }

    @Deprecated("替换接口 getDeviceStateData")
    override fun getStateMachine(): DroneStateMachineBean {
        return machineBean
    }

    /**
     * Intentionally a no-op.
     */
    override fun getDeviceCapabilitiesManager() {
        // Capability Scan not implemented
    }

    override fun getDeviceStatusManager(): IDeviceStatusManager {
        if (null == deviceStatusManager) {
            deviceStatusManager = DeviceStatusManager(this)
        }
        return deviceStatusManager!!
    }

    override fun getDeviceNumber(): Int {
        return id
    }

    /**
     * Updates the stored id and forwards it to the key manager; calling this also creates the key
     * manager and protocols if they do not exist yet.
     */
    override fun setDeviceNumber(deviceId: Int) {
        id = deviceId
        getKeyManager().setDeviceId(id)
    }

    override fun setSdkSourceId(sourceId: Int) {
        sdkSourceId = sourceId
    }

    override fun getSdkSourceId(): Int {
        return sdkSourceId
    }

    override fun getAlbumManager(): IAlbumManager {
        if (null == albumManager) {
            albumManager = AlbumManager2(this)
        }
        return albumManager!!
    }

    override fun getWayPointMissionManager(): IMissionManager {
        if (null == waypointMissionManager) {
            waypointMissionManager = WaypointMissionManager2(this)
        }
        return waypointMissionManager!!
    }

    /**
     * Unlike its siblings, this manager is built from the key manager rather than from the device.
     */
    override fun getTrackMissionManager(): ITrackMissionManager {
        if (null == trackMissionManager) {
            trackMissionManager = TrackMissionManager(getKeyManager())
        }
        return trackMissionManager!!
    }

    override fun getAbilitySetManager(): IAbilitySetManager {
        if (null == abilitySetManager) {
            abilitySetManager = AbilitySetManager(this)
        }
        return abilitySetManager!!
    }

    override fun getCameraAbilitySetManger(): ICameraAbilitySetManager {
        if (null == cameraAbilityManager) {
            cameraAbilityManager = CameraAbilitySetManager(this)
        }
        return cameraAbilityManager!!
    }

    override fun getAccurateRetakeManager(): IAccurateRetakeManager {
        if (null == accurateRetakeManager) {
            accurateRetakeManager = AccurateRetakeManager(this)
        }
        return accurateRetakeManager!!
    }

    /**
     * Stays at the fetcher's default until a CAMERA component reports a model in
     * getDroneDeviceInfo.
     */
    override fun getGimbalDeviceType(): GimbalTypeEnum {
        return getCameraFetcher().getGimbalTypeEnum()
    }

    override fun getFileServiceManager(): FileServiceManager {
        if (null == fileServiceManager) {
            fileServiceManager = FileServiceManager(this)
        }
        return fileServiceManager!!
    }

    override fun getRtkManager(): IRTKManager {
        if (null == rtkManager) {
            rtkManager = RTKManager(this)
        }
        return rtkManager!!
    }

    override fun getAdsbManager(): IADSBManager {
        if (null == adsbManager) {
            adsbManager = AdsbManager(this)
        }
        return adsbManager!!
    }


    /**
     * Built once from type(), the current id and getConfig(), so the port choice is fixed by the
     * mDeviceInfoBean present at that moment. The call to getUpgradeProtoProtocol ensures the
     * upgrade channel exists and is open whenever the main one is requested. This method does not
     * open the main protocol itself.
     */
    override fun getProtoProtocol(): ProtoProtocol {
        if (null == protoProtocol) {
            protoProtocol = ProtoProtocol(type(), getDeviceNumber(), getConfig())
        }
        getUpgradeProtoProtocol()
        return protoProtocol!!
    }

    /**
     * Opens the channel right after construction, so callers get a ready channel on the first
     * call.
     */
    internal fun getUpgradeProtoProtocol(): ProtoProtocol {
        if (null == upgradeProtoProtocol) {
            upgradeProtoProtocol =
                ProtoProtocol(Type.DEV_DRONE, getDeviceNumber(), getUpgradeConfig())
            upgradeProtoProtocol!!.open()
        }
        return upgradeProtoProtocol!!
    }

    override fun getConfig(): Config {
        return Config(
            "UDP",
            if (!SDKConfig.isRunOnDrone8475()) "127.0.0.1" else "192.168.1.1",
            Config.DRONE_PORT,
            if (SDKConfig.isRunOnDrone8475()) Config.DRONE_SEND_PORT else droneSendPort(
                mDeviceInfoBean
            ),
            8192
        )
    }

    private fun getUpgradeConfig(): Config {
        return Config(
            "UDP",
            "127.0.0.1",
            Config.UPGRADE_DRONE_PORT,
            upgradeDroneSendPort(mDeviceInfoBean),
            8192
        )
    }

    /**
     * With a non-empty IP, the port comes from IpToPortUtil. With a null bean or an empty IP, it
     * falls back to DRONE_SEND_PORT. setDeviceInfoBean uses the same function to retarget the live
     * protocol.
     */
    private fun droneSendPort(deviceInfo: DeviceInfoBean?): Int {
        return if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.ip)) {
            IpToPortUtil.droneSendPort(deviceInfo.ip!!)
        } else {
            Config.DRONE_SEND_PORT
        }
    }

    /**
     * This is the upgrade-channel counterpart of droneSendPort; it falls back to
     * UPGRADE_DRONE_SEND_PORT.
     */
    private fun upgradeDroneSendPort(deviceInfo: DeviceInfoBean?): Int {
        return if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.ip)) {
            IpToPortUtil.droneUpgradePort(deviceInfo.ip!!)
        } else {
            Config.UPGRADE_DRONE_SEND_PORT
        }
    }

    override fun isConnected(): Boolean {
        return isConnect
    }

    override fun getDroneType(): DroneType {
        return droneType
    }

    /**
     * In single mode this is true whatever the bean says. Otherwise it needs bean.active == true,
     * so a null bean gives false.
     */
    override fun isControlled(): Boolean {
        return SDKConfig.isSingle() || (mDeviceInfoBean?.active == true)
    }

    /**
     * Connect and disconnect each run their full sequence every time they are called, with no
     * check against the previous state. A repeated true re-registers data and camera listeners.
     */
    internal fun setConnectState(connect: Boolean) {
        SDKLog.i(TAG, "$CLASS_NAME[setConnectState=$connect]")
        isConnect = connect
        // The record helper is created lazily here, only when recording is enabled.
        if (FlightLogManager.get().getFlightRecordEnable()) {
            flightRecordHelper.onConnectChange(connect)
        }
        if (connect) {
            // Passes 20 retries, and getInitData waits 500 ms between failures, so there can be up
            // to 21 attempts with about 10 s of waits in between.
            getInitData(20)
            // Lets DroneDataManager receive key updates from the key manager; onDeviceDelete
            // undoes this with unRegisterListenData.
            getDeviceDataManager().registerListenData(getKeyManager() as KeyManager)
            // Registers the camera status listener and arms the 5 s camera timeout.
            addCameraStatusListen()
            getAdsbManager().updateDroneConnected(true)
            getRtkManager().updateDroneConnected(true)
            // Keeps the deprecated state machine supplied with camera 0.
            getStateMachine().cameraStateMachineList.put(0, CameraStateMachineBean(0))
        } else {
            // The camera listener and timer go first, then cached key data and state.
            // removeCallbacksAndMessages then drops every pending retry and camera timeout still
            // queued on mHandler.
            removeCameraStatusListen()
            clearCache()
            getDeviceStateData().clear()
            // Clears the once-per-connection guard so the next connect runs initRtk again.
            isRtkTypeGet = false
            getCameraFetcher().reset()
            mHandler.removeCallbacksAndMessages(null)
            getAdsbManager().updateDroneConnected(false)
            getRtkManager().updateDroneConnected(false)
            // Sequence caches are cleared on both channels, so a reconnect starts with empty
            // caches.
            protoProtocol?.clearSequenceCache()
            upgradeProtoProtocol?.clearSequenceCache()
        }
    }

    override fun getDeviceStateData(): DroneStateData {
        return droneStateData
    }

    /**
     * The old IP is captured before the bean is replaced. Ports are retargeted only when there was
     * a previous IP and the new one differs. A first assignment (old IP null) leaves any existing
     * protocols alone; protocols built later read the bean through getConfig and getUpgradeConfig
     * instead.
     */
    override fun setDeviceInfoBean(bean: DeviceInfoBean) {
        val ip = mDeviceInfoBean?.ip
        mDeviceInfoBean = bean
        if (null != ip && ip != bean.ip) {
            SDKLog.i(TAG, "$CLASS_NAME [id:$id] IP changed")
            protoProtocol?.updateSendPort(droneSendPort(mDeviceInfoBean))
            upgradeProtoProtocol?.updateSendPort(upgradeDroneSendPort(mDeviceInfoBean))
        }
    }

    override fun getDeviceInfoBean(): DeviceInfoBean? {
        return mDeviceInfoBean
    }

    override fun getNodeId(): Int? {
        return mDeviceInfoBean?.nodeId
    }

    override fun hasDestroy(): Boolean {
        return hasDestroy
    }

    /**
     * Ensures initRtk is launched at most once per connection; it is reset on disconnect.
     */
    private var isRtkTypeGet = false

    /**
     * Kept so that rerunning initDroneDeviceReport cancels the previous listener first instead of
     * stacking duplicate reporters.
     */
    private var droneReportListener: CommonCallbacks.KeyListener<DroneSystemStateHFNtfyBean>? = null

    /**
     * Turns high-frequency system status notifications into throttled GPS reports for
     * NetMeshManager.
     */
    private fun initDroneDeviceReport() {
        val reportKey = KeyTools.createKey(CommonKey.keyDroneSystemStatusHFNtfy)
        droneReportListener?.let { getKeyManager().cancelListen(reportKey, it) }
        getKeyManager().listen(
            reportKey,
            object : CommonCallbacks.KeyListener<DroneSystemStateHFNtfyBean> {
                override fun onValueChange(
                    oldValue: DroneSystemStateHFNtfyBean?,
                    newValue: DroneSystemStateHFNtfyBean
                ) {
                    // Checks happen only when strictly more than 5000 ms have passed since the
                    // last check. lastReportTime is updated even when nothing is sent, so the
                    // window counts from the last check, not from the last send.
                    if (SystemClock.elapsedRealtime() - lastReportTime > 5000) {
                        val deviceInfo = getDeviceInfoBean()
                        val sDeviceId = deviceInfo?.sDeviceID
                        // A report needs both the device info and its sDeviceID; without them this
                        // check is skipped but still consumes the 5 s window.
                        val bean = if (deviceInfo != null && sDeviceId != null) {
                            ReportDroneGpsBean(
                                sDeviceId,
                                newValue.getDroneLatitude(),
                                newValue.getDroneLongitude(),
                                newValue.altitude,
                                newValue.distance,
                                newValue.flightMode.value
                            )
                        } else null
                        // lastReportInfo changes only on an actual send, so needReport always
                        // compares against the last value that was sent.
                        if (bean != null && needReport(bean)) {
                            NetMeshManager.get().reportDroneDeviceGPS(bean)
                            lastReportInfo = bean
                        }
                        lastReportTime = SystemClock.elapsedRealtime()
                    }
                }
            }.also { droneReportListener = it })
    }

    /**
     * Returns true when there is no previous report, when the height differs by more than 10, when
     * the flight mode changed, or when MapGeoUtils.getDistance exceeds 10. Example: last sent
     * height 50, new 58, same position and mode gives false; new 61 gives true. Because the
     * comparison is against the last sent value, several small moves add up until they pass a
     * threshold.
     */
    private fun needReport(reportInfo: ReportDroneGpsBean): Boolean {
        val last = lastReportInfo ?: return true
        val heightChanged = abs(last.height - reportInfo.height) > 10f
        val modeChanged = last.flt_mode != reportInfo.flt_mode
        val positionChanged =
            MapGeoUtils.getDistance(
                last.b_latitude,
                last.b_longitude,
                reportInfo.b_latitude,
                reportInfo.b_longitude
            ) > 10f
        return heightChanged || modeChanged || positionChanged
    }

    /**
     * Default of 10 retries spaced 1000 ms apart; it exits at once if not connected.
     */
    private fun getDroneDeviceInfo(retryCount: Int = 10) {
        SDKLog.i(TAG, "$CLASS_NAME[getDroneDeviceInfo start][id:$id][isConnect=$isConnect][retryCount=$retryCount]")
        if (!isConnect) {
            return
        }

        // On each failed or incomplete round, this first applies any type string already in
        // droneStateData, then schedules another round while retries remain and the device is
        // connected; otherwise it logs the final droneType.
        val retryFlow = {
            droneStateData.getDroneInfoData().getDroneTypeStr()?.let { updateDroneType(it) }
            if (retryCount > 0 && isConnect) {
                mHandler.postDelayed({
                    getDroneDeviceInfo(retryCount - 1)
                }, 1000)
            } else {
                SDKLog.e(TAG, "$CLASS_NAME[getDroneDeviceInfo] [id:$id] droneType=$droneType")
            }
        }

        // Every component in the reply is processed before completeness is judged, so gimbal type
        // and drone type are applied even on a round that then retries.
        getKeyManager().performAction(KeyTools.createKey(CommonKey.keyGetDroneDevicesInfo),
            null,
            object : CommonCallbacks.CompletionCallbackWithParam<List<DroneVersionItemBean>> {
                override fun onSuccess(t: List<DroneVersionItemBean>?) {
                    t?.forEach {
                        when (it.componentID) {
                            DroneComponentIdEnum.CAMERA -> {
                                it.strComponentModel?.let { gimbalType-> getCameraFetcher().setGimbalType(gimbalType) }
                                SDKLog.i(TAG, "$CLASS_NAME[getDroneDeviceInfo][device=${this@ModelXDevice.id}] [gimbalType=${it.strComponentModel}]")
                            }
                            DroneComponentIdEnum.SYSTEM_PACK -> updateDroneType(it.strComponentModel)
                            else -> {
                            }
                        }
                    }
                    // parseDeviceInfo returns true when the SN or model is missing, which triggers
                    // a retry. A null or empty list returns false, so such a reply ends the loop
                    // without retrying.
                    if (parseDeviceInfo(t)) {
                        SDKLog.e(TAG, "$CLASS_NAME[getDroneDeviceInfo] retry, info not full.")
                        retryFlow()
                        return
                    }
                }

                // Any failure consumes one retry through retryFlow.
                override fun onFailure(error: IIxtetoCode, msg: String?) {
                    SDKLog.e(
                        TAG,
                        "$CLASS_NAME[getDroneDeviceInfo onFailure][device=${this@ModelXDevice.id}][error=$error,$msg] retryCount $retryCount"
                    )
                    retryFlow()
                }
            })
    }

    /**
     * SYSTEM_PACK items supply version and model, and a TARGET_FCS component type supplies the SN;
     * if several items match, the later one wins. Only non-null values overwrite mVersion and mSn.
     * Returns true when the SN or model is null or empty. Example: a list with SYSTEM_PACK model
     * set but no TARGET_FCS item gives sn null, so the result is true and the caller retries.
     */
    fun parseDeviceInfo(
        droneDeviceInfoList: List<DroneVersionItemBean>?,
    ): Boolean {
        var isInfoNull = false
        droneDeviceInfoList?.takeIf { it.isNotEmpty() }?.let {
            var modelType: String? = null
            var sVersion: String? = null
            var sn: String? = null
            it.forEach { item ->
                when (item.componentID) {
                    DroneComponentIdEnum.SYSTEM_PACK -> {
                        sVersion = item.softwareVersion
                        modelType = item.strComponentModel
                    }

                    else -> {
                    }
                }
                when (item.componentType) {
                    DroneComponentEnum.TARGET_FCS -> {
                        sn = item.componentSN
                    }

                    else -> {
                    }
                }
            }
            SDKLog.i(
                TAG,
                "$CLASS_NAME[onGetDroneDeviceInfoFinish][modelType:$modelType][sVersion:$sVersion][sn:$sn]"
            )
            sVersion?.let {
                mVersion = it
            }
            sn?.let {
                mSn = it
            }
            modelType?.let { type ->
                updateDroneType(type)
            }
            // The result is true only when the list was non-empty and a required field is missing.
            isInfoNull = sn.isNullOrEmpty() || modelType.isNullOrEmpty()
        }
        return isInfoNull
    }


    override fun getDroneSn(): String? {
        return mSn
    }

    override fun getDroneVersion(): String? {
        return mVersion
    }

    /**
     * Stores the raw string for getProductDroneType, maps it through findEnum (null is looked up
     * as an empty string), and pushes the enum to FileConstants. The SN and type string in
     * droneStateData are filled only while they are empty, so the first non-empty values are kept.
     * The SN copied here is mSn as it is at that moment, which can still be null.
     */
    private fun updateDroneType(componentModel: String?) {
        droneTypeStr = componentModel
        droneType = DroneType.findEnum(componentModel?: "")
        FileConstants.setDroneType(droneType)
        if (TextUtils.isEmpty(droneStateData.getDroneInfoData().getSn())) {
            droneStateData.getDroneInfoData().setSn(mSn)
        }
        if (TextUtils.isEmpty(droneStateData.getDroneInfoData().getDroneTypeStr())) {
            droneStateData.getDroneInfoData().setDroneTypeStr(componentModel)
        }
        SDKLog.i(
            TAG,
            "$CLASS_NAME[updateDroneType][componentModel=${componentModel}][droneType=${droneType}]"
        )
    }

    /**
     * A fresh bean with the current UTC millis and time zone is built on every attempt, so retries
     * send the time of the retry. Only failures retry: up to 5 more, 3000 ms apart, while
     * connected.
     */
    internal fun setTimeZone(retryCount: Int = 5) {
        SDKLog.i(TAG, "$CLASS_NAME[setTimeZone start][id:$id][retryCount:$retryCount]  ${CalendarUtil.getCurrentTime()}")
        if (!isConnect) {
            return
        }
        val bean = SystemTimeInfoBean(
            CalendarUtil.getUtcTimeMillis(),
            CalendarUtil.getTimeZone()
        )
        getKeyManager().performAction(KeyTools.createKey(CommonKey.keySetSystemDataTime),
            bean,
            object : CommonCallbacks.CompletionCallbackWithParam<Void> {
                override fun onSuccess(t: Void?) {
                    SDKLog.i(TAG, "$CLASS_NAME[setTimeZone success][id:$id][bean:$bean]")
                }

                override fun onFailure(error: IIxtetoCode, msg: String?) {
                    SDKLog.e(TAG, "$CLASS_NAME[setTimeZone onFailure][id:$id][error:$error,$msg]")
                    if (retryCount > 0 && isConnect) {
                        mHandler.postDelayed({ setTimeZone(retryCount - 1) }, 3000)
                    }
                }

            })
    }


    /**
     * Retries are delegated to the key manager through retryCount = 10; the result is only logged
     * here.
     */
    private fun getDroneDeviceActivateInfo() {
        SDKLog.i(TAG, "$CLASS_NAME[getDroneActivate start][id:$id]")
        getKeyManager().getValue(KeyTools.createKey(FlightPropertyKey.keyAircraftActivation), object : CommonCallbacks.CompletionCallbackWithParam<Boolean?> {
            override fun onSuccess(t: Boolean?) {
                SDKLog.i(TAG, "$CLASS_NAME[getDroneActivate onSuccess][id:$id][t:$t]")
            }

            override fun onFailure(error: IIxtetoCode, msg: String?) {
                SDKLog.e(TAG, "$CLASS_NAME[getDroneActivate onFailure][id:$id][error:$error,$msg")
            }
        }, retryCount = 10)
    }

    /**
     * Same pattern as the activation query: the key manager retries up to 10 times and the result
     * is only logged.
     */
    private fun getFlightStatusParams() {
        SDKLog.i(TAG, "$CLASS_NAME[getFlightStatusParams start][id:$id]")
        getKeyManager().performAction(
            KeyTools.createKey(FlightControlKey.KeyGetCommonParams),
            null,
            object : CommonCallbacks.CompletionCallbackWithParam<DroneCommonParamSetBean> {
                override fun onSuccess(t: DroneCommonParamSetBean?) {

                    SDKLog.i(TAG, "$CLASS_NAME[getFlightStatusParams onSuccess][id:$id][bean:$t]")
                }

                override fun onFailure(error: IIxtetoCode, msg: String?) {
                    SDKLog.e(
                        TAG,
                        "$CLASS_NAME[getFlightStatusParams onFailure][id:$id][error:$error,$msg]"
                    )
                }
            },
            retryCount = 10)
    }

    /**
     * The result goes first to droneStateData and the SN and type fields, then initData starts the
     * rest of the setup, and DeviceManager is told whether the main service answered. After
     * failures are exhausted, or when the device has disconnected, the failure branch still runs
     * initData and then notifies false.
     */
    fun getInitData(retryCount: Int = 10) {
        SDKLog.i(TAG, "$CLASS_NAME[getInitData start][id:$id][isConnect=$isConnect][retryCount=$retryCount]")
        if (!isConnect) {
            return
        }
        getKeyManager().performAction(KeyTools.createKey(CommonKey.keyGetSystemInitData),
            null,
            object : CommonCallbacks.CompletionCallbackWithParam<SystemInfoData> {
                override fun onSuccess(t: SystemInfoData?) {
                    SDKLog.i(TAG, "$CLASS_NAME[getInitData success][id:$id]=$t]")
                    t?.let {
                        droneStateData.setSystemInfoData(it)
                        // The state data receives the raw SN, even an empty one; mSn is updated
                        // only with a non-empty value.
                        droneStateData.getDroneInfoData().setSn(it.droneSN)
                        if (!TextUtils.isEmpty(it.droneSN)) {
                            mSn = it.droneSN
                        }
                        it.droneTypeStr?.let { type-> updateDroneType(type) }
                    }
                    initData()
                    DeviceManager.get().onMainServiceValidNotify(true, this@ModelXDevice)
                }

                override fun onFailure(error: IIxtetoCode, msg: String?) {
                    SDKLog.e(TAG, "$CLASS_NAME[getInitData onFailure][id:$id][error:$error,$msg]")
                    if (retryCount > 0 && isConnect) {
                        // Each failure waits 500 ms; from setConnectState the 20 retries add up to
                        // about 10 s of waiting.
                        mHandler.postDelayed({ getInitData(retryCount - 1) }, 500)
                        return
                    }
                    initData()
                    DeviceManager.get().onMainServiceValidNotify(false, this@ModelXDevice)
                }


            })
    }

    /**
     * Starts every post-connect query in this order. Most of the steps check isConnect or a guard
     * of their own. getAdsbManager here only ensures the ADSB manager exists.
     */
    private fun initData() {
        getDroneDeviceInfo()
        initDiffAbility()
        setTimeZone()
        initDroneDeviceReport()
        getFlightStatusParams()
        getDroneDeviceActivateInfo()
        getCameraFetcher().startInit()
        initRTK()
        getAdsbManager()
    }

    /**
     * The flag is set right after launching the coroutine, before initRtk runs, so a second call
     * in the same connection does not launch another one.
     */
    private fun initRTK() {
        SDKLog.i(TAG, "$CLASS_NAME[initRTK start][id:$id][isRtkTypeGet:$isRtkTypeGet]")
        if (!isRtkTypeGet) {
            coroutineScope.launch {
                getRtkManager().initRtk()
            }
            isRtkTypeGet = true
        }
    }

    /**
     * No bean gives 0; otherwise groupID is converted with toInt.
     */
    override fun getGroupId(): Int {
        return mDeviceInfoBean?.groupID?.toInt() ?: 0
    }

    /**
     * The same single-mode rule is used by isWatched, isCenter and isSingle: SDKConfig.isSingle()
     * gives true, and otherwise the bean flag must be exactly true.
     */
    override fun isLeader(): Boolean {
        return SDKConfig.isSingle() || (mDeviceInfoBean?.isLeader == true)
    }

    override fun isWatched(): Boolean {
        return SDKConfig.isSingle() || (mDeviceInfoBean?.isWatchedAircraft == true)
    }

    override fun isCenter(): Boolean {
        return SDKConfig.isSingle() || (mDeviceInfoBean?.isMeshCenterDrone == true)
    }

    override fun getName(): String {
        return mDeviceInfoBean?.deviceName ?: ""
    }

    override fun getIp(): String {
        return mDeviceInfoBean?.ip ?: ""
    }

    override fun getAlbumPort(): Int {
        return urlProvider.getAlbumPort()
    }

    override fun getFileServicePort(): Int {
        return urlProvider.getFileServicePort()
    }

    override fun getAlbumBaseUrl(): String {
        return urlProvider.getAlbumBaseUrl()
    }

    override fun getProgressQueryUrl(): String {
        return urlProvider.getProgressQueryUrl()
    }

    override fun getOtaUploadUrl(): String {
        return urlProvider.getOtaUrl()
    }

    override fun getMissionUploadUrl(): String {
        return urlProvider.getMissionUploadUrl()
    }

    override fun getMissionBaseUrl(): String {
        return urlProvider.getMissionBaseUrl()
    }

    override fun getFileBaseUrl(): String {
        return urlProvider.getFileBaseUrl()
    }

    override fun getCameraAbilityUrl(): String {
        return urlProvider.getCameraAbilityUrl()
    }

    /**
     * Raw model string last passed to updateDroneType; it is null until the first update.
     */
    private var droneTypeStr: String? = null

    override fun getProductDroneType(): String? {
        return droneTypeStr
    }

    override fun isSingle(): Boolean {
        return SDKConfig.isSingle() || (mDeviceInfoBean?.isSingle == true)
    }

    /**
     * True only when the preflight check result equals CAN_FLIGHT; any other state, including one
     * left after clear(), gives false.
     */
    override fun isPreFlightOK(): Boolean {
        return getDeviceStateData().flightControlData.preflightCheckResult == PerFlightCheckResultEnum.CAN_FLIGHT
    }

    /**
     * Does nothing if the data manager was never built.
     */
    override fun clearCache() {
        droneDataManager?.resetAllKeyData()
    }

    /**
     * Marks the device destroyed, stops the ADSB and RTK managers, detaches the data manager and
     * resets its data, then removes protocol listeners and releases the main protocol before
     * running the disconnect path. getProtoProtocol and getKeyManager build their objects if they
     * were never created, so this teardown can construct them just to release them. The upgrade
     * channel and status manager are released last.
     */
    override fun onDeviceDelete() {
        SDKLog.i(TAG, "onDeviceDelete =$this")
        hasDestroy = true
        getAdsbManager().onDeviceDestroy()
        getRtkManager().onDeviceDestroy()
        droneDataManager?.let {
            it.unRegisterListenData(getKeyManager() as KeyManager)
        }
        droneDataManager?.resetAllKeyData()
        getProtoProtocol().removeConnectListener()
        getProtoProtocol().removeAllReceiveListener()
        getProtoProtocol().release()
        setConnectState(false)
        removeCameraStatusListen()
        cleanDroneDeviceListener()
        stopCameraTimer()
        releaseUpgradeKyeManager()
        (deviceStatusManager as DeviceStatusManager?)?.destroy()
    }


    /**
     * One listener per callback object. Registering the same callback again overwrites the entry,
     * so removal finds only the most recent wrapper for that callback.
     */
    private val listenerMap =
        HashMap<DeviceManager.KeyManagerListenerCallBack, CommonCallbacks.KeyListener<*>>()

    /**
     * Wraps the callback so each new value reaches DeviceManager tagged with this device. The
     * wrapper is stored by callback so removeDroneDeviceListener can cancel it later.
     */
    @Suppress("UNCHECKED_CAST")
    internal fun <Result> addDroneDeviceListener(
        key: IxtetoKey<Result>,
        callbacks: DeviceManager.KeyManagerListenerCallBack
    ) {
        val listener =
            object : CommonCallbacks.KeyListener<Result> {
                override fun onValueChange(oldValue: Result?, newValue: Result) {
                    callbacks.onListenerValueChanged(
                        DeviceManager.DeviceListenerResult(
                            this@ModelXDevice,
                            newValue
                        )
                    )
                    // Extra debug logging only for the mission status report key.
                    if (LogCfg.DEBUG && key.keyInfo.keyName == FlightMissionKey.KeyStatusReportNtfy.keyName) {
                        SDKLog.i("MissionReport-", "${CLASS_NAME}Device: deviceId=$id  callbacks= $callbacks")
                    }
                }
            }
        listenerMap[callbacks] = listener
        getKeyManager().listen(key, listener)
    }

    /**
     * Same as addDroneDeviceListener, but it also forwards channel topic messages, which may be
     * null, through the same callback.
     */
    @Suppress("UNCHECKED_CAST")
    internal fun <Result> addDroneDevicesChannelListener(
        key: IxtetoKey<Result>,
        callbacks: DeviceManager.KeyManagerListenerCallBack
    ) {
        val listener =
            object : CommonCallbacks.KeyListener<Result> {
                override fun onValueChange(oldValue: Result?, newValue: Result) {
                    callbacks.onListenerValueChanged(
                        DeviceManager.DeviceListenerResult(
                            this@ModelXDevice,
                            newValue
                        )
                    )
                    if (LogCfg.DEBUG && key.keyInfo.keyName == FlightMissionKey.KeyStatusReportNtfy.keyName) {
                        SDKLog.i("MissionReport-", "${CLASS_NAME}Device: deviceId=$id  callbacks= $callbacks")
                    }
                }

                override fun onChannelTopicMessageReceive(value: ChannelTopicMessageBean?) {
                    callbacks.onListenerValueChanged(
                        DeviceManager.DeviceListenerResult(
                            this@ModelXDevice,
                            value
                        )
                    )
                }
            }
        listenerMap[callbacks] = listener
        getKeyManager().listen(key, listener)
    }

    /**
     * Looks up the wrapper by callback and cancels it for the given key; the cast relies on the
     * wrapper having been registered with the same Result type. An unknown callback does nothing.
     */
    @Suppress("UNCHECKED_CAST")
    internal fun <Result> removeDroneDeviceListener(
        key: IxtetoKey<Result>,
        callbacks: DeviceManager.KeyManagerListenerCallBack
    ) {
        listenerMap[callbacks]?.let {
            getKeyManager().cancelListen(key, it as CommonCallbacks.KeyListener<Result>)
            if (LogCfg.DEBUG && key.keyInfo.keyName == FlightMissionKey.KeyStatusReportNtfy.keyName) {
                SDKLog.i("MissionReport-", "${CLASS_NAME}Device: deviceId=$id  unRegister= $callbacks")
            }
        }
    }

    /**
     * Drops every tracked wrapper and every key listener on the main key manager, including ones
     * not registered through listenerMap.
     */
    private fun cleanDroneDeviceListener() {
        listenerMap.clear()
        getKeyManager().removeAllListen()
    }

    /**
     * True from the first camera status update until the timeout fires or stopCameraTimer runs.
     */
    private var cameraReady = false

    /**
     * Each update restarts the 5 s timeout. Only the first update after a not-ready state notifies
     * DeviceManager, so a steady stream of updates produces a single true notification.
     */
    private val cameraStatusCallback =
        object : CommonCallbacks.KeyListener<CameraStatusBean> {
            override fun onValueChange(oldValue: CameraStatusBean?, newValue: CameraStatusBean) {
                resetCameraTimer()
                if (!cameraReady) {
                    cameraReady = true
                    SDKLog.i(
                        TAG,
                        "$CLASS_NAME[cameraStatusCallback][id=$id] cameraReady"
                    )
                    DeviceManager.get().onCameraStatusNotify(true, 0, this@ModelXDevice)
                }
            }
        }
    /**
     * On timeout the camera is marked not ready, false is reported, and the timer is re-armed, so
     * false repeats every 5 s while no status arrives. Example: with no updates for 12 s, false is
     * sent at 5 s and at 10 s.
     */
    private val cameraTimeoutTask = Runnable {
        SDKLog.e(
            TAG,
            "$CLASS_NAME[cameraStatusCallback][id=$id] camera not ready"
        )
        cameraReady = false
        // Inside this lambda Runnable, this refers to the enclosing ModelXDevice.
        DeviceManager.get().onCameraStatusNotify(false, 0, this)
        resetCameraTimer()
    }

    /**
     * The timer is armed before listening, so a camera that never reports is flagged after
     * TIMEOUT_CAMERA.
     */
    private fun addCameraStatusListen() {
        resetCameraTimer()
        getKeyManager()
            .listen(
                KeyTools.createKey(CameraKey.keyCameraStatus),
                cameraStatusCallback
            )
    }

    /**
     * Stops the timer before cancelling; stopCameraTimer also resets cameraReady, so the next
     * connect can notify true again.
     */
    private fun removeCameraStatusListen() {
        stopCameraTimer()
        getKeyManager().cancelListen(KeyTools.createKey(CameraKey.keyCameraStatus), cameraStatusCallback)
    }

    /**
     * Removing the task before posting keeps at most one pending timeout.
     */
    private fun resetCameraTimer() {
        mHandler.removeCallbacks(cameraTimeoutTask)
        mHandler.postDelayed(cameraTimeoutTask, TIMEOUT_CAMERA)
    }

    private fun stopCameraTimer() {
        cameraReady = false
        mHandler.removeCallbacks(cameraTimeoutTask)
    }

    override fun toString(): String {
        return "ModelXDevice{id=${id}-${mDeviceInfoBean?.deviceName}, hCode=${hashCode()}, camera=${cameraReady}, connected=${isConnect}, watch=${isWatched()}, active=${isControlled()}}"
    }

    override fun toSampleString(): String {
        return "ModelX[id=${id}-${mDeviceInfoBean?.deviceName},connected=${isConnect}]}"
    }

    /**
     * Asks the upgrade service whether differential upgrade is supported. The key manager is given
     * retryCount = 0, so retries happen only here: up to 4 more, 5 s apart. A true diffUpgrade
     * ends the loop with support set. A false or null reply also retries, and after the last
     * attempt support is set to false. Example: replies that never report diffUpgrade lead to
     * attempts at 0, 5, 10, 15 and 20 s, then false.
     */
    internal fun initDiffAbility(retryCount: Int = 4) {
        SDKLog.i(TAG, "$CLASS_NAME performUpgradeDiffAbility retryCount=$retryCount")
        if (!isConnect) {
            return
        }
        getUpgradeKeyManager().performAction(KeyTools.createKey(UpgradeServiceKey.KeyUpgradeDiffAbilityCheckMsg),
            null,
            object : CommonCallbacks.CompletionCallbackWithParam<UpgradeDiffAbility> {
                override fun onSuccess(t: UpgradeDiffAbility?) {
                    SDKLog.i(TAG, "$CLASS_NAME performUpgradeDiffAbility onSuccess  $t, retryCount=$retryCount")
                    t?.let {
                        if (it.diffUpgrade) {
                            supportDiffAbility = true
                            return
                        }
                    }
                    if (retryCount <= 0) {
                        supportDiffAbility = false
                        return
                    }
                    mHandler.postDelayed({ initDiffAbility(retryCount - 1) }, 5 * 1000)
                }

                override fun onFailure(error: IIxtetoCode, msg: String?) {
                    if (retryCount <= 0) {
                        SDKLog.e(TAG, "$CLASS_NAME performUpgradeDiffAbility onFailure retryCount=$retryCount")
                        supportDiffAbility = false
                        return
                    }
                    mHandler.postDelayed({ initDiffAbility(retryCount - 1) }, 5 * 1000)

                }

            },
            retryCount = 0
        )
    }

    /**
     * Null while the check is pending or was never run, true once diffUpgrade is reported, and
     * false after retries are exhausted.
     */
    internal var supportDiffAbility : Boolean? = null

    override fun isSupportDiff(): Boolean? {
        return supportDiffAbility
    }

    /**
     * TAG and CLASS_NAME prefix every log line from this class; TIMEOUT_CAMERA sets the camera
     * watchdog delay.
     */
    companion object {
        var TAG = "MSDK_PROTO-ModelXDevice"
        var CLASS_NAME = "[ModelXDevice]"
        private const val RETRY_MAX_COUNTS = 10
        private const val RETRY_MAX_COUNTS_5 = 5
        // Without a camera status update within this time the camera counts as not ready
        private const val TIMEOUT_CAMERA: Long = 5000
    }
}
