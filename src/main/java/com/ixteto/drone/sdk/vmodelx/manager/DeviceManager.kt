/*
 * Keeps one process-wide registry of drone, remote-controller and auxiliary devices, opens their
 * protocol connections, and tears the devices down when links change. After init, single mode
 * opens one drone connection directly. Mesh mode starts the net-mesh manager and builds drones and
 * remotes from the lists passed to onDeviceChange. Incoming messages enter through
 * dispatchBaseProtoMsg or dispatchUpgradeBaseProtoMsg and are routed by target device id to that
 * device's processors. Connection and lifecycle events go to registered listeners on the main
 * thread. Key listeners registered across all drones are stored so that drones created later
 * receive them too.
 */
package com.ixteto.drone.sdk.vmodelx.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import ixteto.protocol.MessageTypeOuterClass

import com.ixteto.drone.sdk.LogCfg
import com.ixteto.drone.sdk.SDKConfig
import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.linkage.LinkageManager
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.pbprotocol.HeartbeatProcessor
import com.ixteto.drone.sdk.pbprotocol.MessageProcessor
import com.ixteto.drone.sdk.pbprotocol.interaction.listener.IProtoConnectListener
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.BaseProtoMsg
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.HeaderType
import com.ixteto.drone.sdk.statistics.StatisticsUtils
import com.ixteto.drone.sdk.vmodelx.device.BaseStationDevice
import com.ixteto.drone.sdk.vmodelx.device.IIxtetoCameraListener
import com.ixteto.drone.sdk.vmodelx.device.IIxtetoDroneListener
import com.ixteto.drone.sdk.vmodelx.device.ModelXDevice
import com.ixteto.drone.sdk.vmodelx.device.RCHiddenDevice
import com.ixteto.drone.sdk.vmodelx.device.RCHiddenForceDevice
import com.ixteto.drone.sdk.vmodelx.device.RCHiddenRedirectDevice
import com.ixteto.drone.sdk.vmodelx.device.RemoteDevice
import com.ixteto.drone.sdk.vmodelx.device.SwitchModeDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoRemoteDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.IBaseDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.IBaseStationDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.IConfigManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IControlDroneListener
import com.ixteto.drone.sdk.vmodelx.interfaces.IDeviceManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IGroupMeshApi
import com.ixteto.drone.sdk.vmodelx.interfaces.IKeyManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IMeshDeviceChangedListener
import com.ixteto.drone.sdk.vmodelx.interfaces.IMultiDeviceOperator
import com.ixteto.drone.sdk.vmodelx.interfaces.INetMeshManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IWatchDroneListener
import com.ixteto.drone.sdk.vmodelx.manager.data.ControlMode
import com.ixteto.drone.sdk.vmodelx.manager.data.GroupDeviceData
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.enums.ModemModeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.CameraJsonParser
import com.ixteto.drone.sdk.vmodelx.module.camera.ICameraSupport2
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.GimbalTypeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.LensTypeEnum
import com.ixteto.drone.sdk.vmodelx.module.networking.bean.DeviceInfoBean
import com.ixteto.drone.sdk.vmodelx.utils.CalendarUtil
import com.ixteto.drone.sdk.vmodelx.utils.ITimeZoneChangeListener
import com.ixteto.drone.sdk.vmodelx.utils.SDKErrorUtil
import com.ixteto.drone.sdk.vmodelx.utils.TimeZoneUtils

import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 设备管理中心，负责设备创建，设备跟踪，生命周期管理
 *
 */
class DeviceManager private constructor() : IDeviceManager, IMultiDeviceOperator,
    IProtoConnectListener, ITimeZoneChangeListener {
    /**
     * Holds the single instance. The private constructor means every caller reaches the same
     * manager through deviceManager, get() or getMultiDeviceOperator().
     */
    companion object {
        private const val CLASS_NAME = "[DeviceManager]"
        private const val TAG = "MSDK_PROTO-DeviceManager"
        private const val MSG_PRINT = 100
        /**
         * Device id of the local remote controller. dispatchBaseProtoMsg sends any message whose
         * target equals this id to the local remote's AT-mode processor instead of to a drone.
         */
        private const val LOCAL_RC_ID = 2
        private const val MSG_COUNT_PRINT = 101
        /**
         * Set in onConnectChanged on reconnect to the milliseconds since the last offline event
         * plus 5000. Stays 0 until some drone has gone offline at least once.
         */
        var mDisconnectTimeInterval: Long = 0
        var costTime = 0

        /**
         * Starts empty and is replaced when the background load in initGimbalList finishes, so
         * getLensMap returns the empty map until then.
         */
        private var lensMap: Map<GimbalTypeEnum, Map<LensTypeEnum, Int>> = HashMap()

        /**
         * Created eagerly with the companion, so the private constructor runs once. No drone or
         * remote connection exists until init is called.
         */
        @JvmStatic
        val deviceManager: IDeviceManager = DeviceManager()

        /**
         * Casts the public instance back to the concrete class for internal callers that need
         * members missing from IDeviceManager.
         */
        internal fun get(): DeviceManager = deviceManager as DeviceManager

        @JvmStatic
        fun getMultiDeviceOperator(): IMultiDeviceOperator = deviceManager as IMultiDeviceOperator

        /**
         * Delegates to the instance method, so its preference for a controlled drone in mesh mode
         * applies here too.
         */
        fun getFirstDroneDevice(): IIxtetoDroneDevice? {
            return deviceManager.getFirstDroneDevice()
        }
    }

    /**
     * Non-null only after an init whose appType contains "dragonfish" in any letter case.
     */
    private var baseStationDevice: BaseStationDevice? = null
    @Volatile
    private var isInit = false
    /**
     * Copy-on-write, so listeners can be added or removed while a main-thread notification loop is
     * iterating.
     */
    private val droneListenerList = CopyOnWriteArrayList<IIxtetoDroneListener>()
    /**
     * Live set of drone devices. Copy-on-write iterators work on snapshots, which is what lets
     * updateDroneDevices and onMeshDisband remove entries from inside their loops.
     */
    private val droneDeviceList = CopyOnWriteArrayList<IIxtetoDroneDevice>()
    private val remoteDeviceList = CopyOnWriteArrayList<IIxtetoRemoteDevice>()
    /**
     * Snapshot of droneDeviceList taken at the start of each onDeviceChange, so the net-mesh
     * manager can compare the lists before and after.
     */
    private val lastDroneDeviceList = CopyOnWriteArrayList<IIxtetoDroneDevice>()
    /**
     * The same snapshot for remotes. It is private and touched only inside onDeviceChange and
     * getLastDeviceList.
     */
    private val lastRemoteDeviceList = mutableListOf<IIxtetoRemoteDevice>()
    /**
     * Built with the manager and never replaced. onDeviceChange only rewrites its device number
     * and info bean.
     */
    private val localRemoteDevice = RemoteDevice(LOCAL_RC_ID, true)

    //所有架次外观切换设备
    private val switchModeDeviceList = CopyOnWriteArrayList<IBaseDevice>()

    //所有rc隐藏设备
    private val rcHiddenDeviceList = CopyOnWriteArrayList<RCHiddenDevice>()

    /**
     * Each of the three hidden lists holds at most one device, because createRCHiddenDevice only
     * adds to a list that is empty.
     */
    private val rcHiddenRedirectDeviceList = CopyOnWriteArrayList<RCHiddenRedirectDevice>()

    private val rcHiddenForceDeviceList = CopyOnWriteArrayList<RCHiddenForceDevice>()

    private var context: Context? = null
    private val cameraListenerList = CopyOnWriteArrayList<IIxtetoCameraListener>()
    /**
     * Fetched once when the manager is built. In mesh mode init starts it, and the group,
     * control-mode, watch and modem queries below delegate to it.
     */
    private val netMeshManager = NetMeshManager.get()
    /**
     * Makes initRCHidden and unInitRCHidden idempotent. Each one logs and returns when the flag is
     * already in the requested state.
     */
    private val rcHiddenInited = AtomicBoolean(false)
    /**
     * Wall-clock time of the latest offline event, 0 until the first one. A reconnect does not
     * clear it.
     */
    private var mDisconnectTime: Long = 0;
    /**
     * Main-looper handler with two jobs: it carries the periodic statistics messages, and it
     * receives listener notifications posted from other threads.
     */
    private val mHandler = Handler(Looper.getMainLooper(), Handler.Callback {
        when (it.what) {
            MSG_PRINT -> {
                printStatistics()
            }
            MSG_COUNT_PRINT -> {
                messageSampleStatistics()
            }
        }
        // Returning true marks the message as handled, so the Handler's own handleMessage is not
        // invoked.
        true
    })

    /**
     * Reschedules itself 20 s after each print, so the single post made by init keeps the cycle
     * running. Nothing in this class removes MSG_PRINT.
     */
    private fun printStatistics() {
        StatisticsUtils.get().printStatistics()
        mHandler.sendEmptyMessageDelayed(MSG_PRINT, 20000)
    }

    /**
     * 初始化
     *
     */
    internal fun init(ctx: Context, appType: String?) {
        // Logged to both the SDK log and logcat before the guard, so repeated calls stay visible
        // even though they do nothing.
        val initInfo =
            "${CLASS_NAME}init isInit=$isInit, appType=$appType isSingle=${SDKConfig.isSingle()}, runOn8475=${SDKConfig.isRunOnDrone8475()}"
        SDKLog.i(TAG, initInfo)
        Log.i(TAG, initInfo)
        // On the first call only, these steps run in order. The gimbal data starts loading in the
        // background. Linkage is set up. The local remote opens. Drone handling starts. The base
        // station is created only for a matching app type.
        if (!isInit) {
            context = ctx
            isInit = true
            /** init gimbalList*/
            initGimbalList()
            /** init linkageManager*/
            LinkageManager.get().initLinkage(ctx, appType)
            /** init local remote device*/
            initLocalRemoteDevice()
            /** init drone proto connect*/
            initDroneDevice()
            // The base station is only created here, so it stays null for every other app type.
            if (isDragonFish(appType)) {
                createBaseStationDevice()
            }
            /***注册时区变化的监听*/
            TimeZoneUtils.registerListener(this)
            //打印统计信息
            mHandler.sendEmptyMessageDelayed(MSG_PRINT, 20000)
            // Mesh mode only. The first message-count sample runs after 10 s, and
            // messageSampleStatistics then reschedules itself every 5 s.
            if (!SDKConfig.isSingle()) {
                //组网每隔5s打印一下收到消息数量
                mHandler.sendEmptyMessageDelayed(MSG_COUNT_PRINT, 10000)
            }
        }
    }


    /**
     * Reached through the TimeZoneUtils registration made in init and pushes the new zone to each
     * drone. Any exception, including a failed ModelXDevice cast, is caught and ends the loop, so
     * the drones after it are not updated.
     */
    override fun onTimeZoneChanged() {
        SDKLog.i(TAG, "onTimeZoneChanged ${TimeZone.getDefault()}")
        try {
            for (droneDevice in droneDeviceList) {
                (droneDevice as ModelXDevice).setTimeZone()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SDKLog.i(TAG, "onTimeZoneChanged $Unit")
        }
    }

    /**
     * drone device & mesh connect，if mesh available, do not create drone proto connect
     *
     */
    private fun initDroneDevice() {
        // Single mode opens one fixed drone connection right away. Mesh mode creates no drone
        // here; drones appear only when onDeviceChange calls the two-argument createDroneDevice.
        if (SDKConfig.isSingle()) {
            //初始化drone连接
            createDroneDevice()
        } else {
            netMeshManager.initialize()
        }
    }

    /**************BaseStation********************/
    private fun isDragonFish(appType: String? = null):Boolean{
        // Returns false for a null appType. Example: "MyDragonFishApp" lowercases to
        // "mydragonfishapp", which contains "dragonfish", so the result is true. Lowercasing uses
        // the default locale.
        return appType?.lowercase(Locale.getDefault())?.contains("dragonfish") ?: false
    }

    /**
     * Reached only from the guarded first init, so at most one base station is created.
     */
    private fun createBaseStationDevice() {
        baseStationDevice = BaseStationDevice()
        baseStationDevice?.initialize()
    }

    override fun getBaseStationDevice(): IBaseStationDevice? {
        return baseStationDevice
    }

    /**************RCHidden********************/
    override fun initRCHidden() {
        // The flag is set before the devices are built. createRCHiddenDevice also skips any list
        // that already holds a device, so a repeated call cannot duplicate devices.
        if (rcHiddenInited.get()) {
            SDKLog.i(TAG, "${CLASS_NAME}initRCHidden has inited.")
            return
        }
        SDKLog.i(TAG, "${CLASS_NAME}initRCHidden")
        rcHiddenInited.set(true)
        createRCHiddenDevice()
    }

    /**
     * Clears the flag, then deletes and drops all hidden devices. A later initRCHidden therefore
     * builds new devices with freshly opened connections.
     */
    override fun unInitRCHidden() {
        if (!rcHiddenInited.get()) {
            SDKLog.i(TAG, "${CLASS_NAME}unInitRCHidden not inited.")
            return
        }
        SDKLog.i(TAG, "${CLASS_NAME}unInitRCHidden")
        rcHiddenInited.set(false)
        releaseRCHiddenDevice()
    }

    /**
     * gimbal init
     */
    private fun initGimbalList() {
        // Runs in a new IO-dispatcher scope that nothing here keeps or cancels. getLensMap keeps
        // returning the previous map until the assignment happens.
        CoroutineScope(Dispatchers.IO).launch {
            lensMap = CameraJsonParser.get().loadGimbalData()
            SDKLog.i(
                TAG, "${CLASS_NAME}gimbal-init deviceManager finish(size = ${lensMap.size})"
            )
        }
    }

    override fun getNetMeshManager(): INetMeshManager {
        return netMeshManager
    }

    /**
     * Initialize local rc proto connect
     *
     */
    private fun initLocalRemoteDevice() {
        // The main connection opens in both modes. The AT-mode connection opens only in mesh mode,
        // where dispatchBaseProtoMsg feeds it the messages addressed to LOCAL_RC_ID. Remote sync
        // starts in both modes.
        localRemoteDevice.apply {
            getProtoProtocol().open()

            if (!SDKConfig.isSingle()) {
                /** open rc device proto connect (at mode)*/
                getATProtoProtocol().open()
            }

            // Only single mode puts the local remote into remoteDeviceList. In mesh mode remotes
            // come from onDeviceChange, which leaves out the local entry.
            if (SDKConfig.isSingle()) {
                /** add localRc into list for single app*/
                addRemoteDevice(localRemoteDevice)
            }
            /** start sync data with rc app*/
            startRemoterSync()
        }
    }

    /**
     * remote device
     */
    private fun createRCDevice(deviceInfoBean: DeviceInfoBean): IIxtetoRemoteDevice {
        // Uses the mesh device id both as the constructor id and as the device number that
        // updateRemoterDevices later matches on.
        val device = RemoteDevice(deviceInfoBean.iDeviceID, false)
        device.setDeviceNumber(deviceInfoBean.iDeviceID)
        device.setDeviceInfoBean(deviceInfoBean)
        return device
    }

    /**
     * Each hidden list is checked on its own, so a partial state only has its missing devices
     * created. Each device opens its connection before it is listed.
     */
    private fun createRCHiddenDevice() {
        if (rcHiddenDeviceList.isEmpty()) {
            val rcHidden = RCHiddenDevice(3)
            rcHidden.getProtoProtocol().open()
            adRCHiddenDevice(rcHidden)
        }

        if (rcHiddenRedirectDeviceList.isEmpty()) {
            val rcHiddenRedirect = RCHiddenRedirectDevice(4)
            rcHiddenRedirect.getProtoProtocol().open()
            adRCHiddenRedirectDevice(rcHiddenRedirect)
        }

        if (rcHiddenForceDeviceList.isEmpty()) {
            val rcHiddenForce = RCHiddenForceDevice(5)
            rcHiddenForce.getProtoProtocol().open()
            adRCHiddenForceDevice(rcHiddenForce)
        }
    }

    /**
     * Every device gets onDeviceDelete before its list is cleared. Clearing after each loop lets
     * the copy-on-write iteration see the full set.
     */
    private fun releaseRCHiddenDevice() {
        for (device in rcHiddenDeviceList) {
            device.onDeviceDelete()
        }
        rcHiddenDeviceList.clear()


        for (device in rcHiddenRedirectDeviceList) {
            device.onDeviceDelete()
        }
        rcHiddenRedirectDeviceList.clear()

        for (device in rcHiddenForceDeviceList) {
            device.onDeviceDelete()
        }
        rcHiddenForceDeviceList.clear()
    }

    /**
     * create switch mode device
     *
     */
    fun createSwitchModeDevice() {

        // Creates at most one switch-mode device, with an opened connection. This class never
        // removes it, and getSwitchModeDevice returns it.
        if (switchModeDeviceList.isEmpty()) {
            val switchMode = SwitchModeDevice(10)
            switchMode.getProtoProtocol().open()
            addSwitchModeDevice(switchMode)
        }
    }


    /**
     * Drone & Remote dynamic creation and destroy
     *
     * @param drones insert or change drone info when ConnectedChange after in mesh
     * @param remotes insert or change remoter info when ConnectedChange after in mesh
     */
    fun onDeviceChange(
        drones: List<DeviceInfoBean>,
        remotes: List<DeviceInfoBean>
    ) {
        // The previous lists are snapshotted before anything changes. Then the local remote is
        // refreshed, drones and remotes are reconciled, and both old and new lists go to the
        // net-mesh manager. Example: held drones 7 and 8, incoming 8 and 9. Drone 7 is deleted, 8
        // gets its new bean, 9 is created, and the manager receives old [7, 8] and new [8, 9].
        SDKLog.i(
            TAG,
            "[====onDeviceChange] [Drone device already=${droneDeviceList.size}]" +
                    "[come drone=${drones.size}]" +
                    "[come remote=${remotes.size}]"
        )
        /** record last modify list*/
        getLastDeviceList()
        /** refresh local rc info from come remoter info*/
        refreshLocalRcInfo(remotes)
        /** update drone list when receive device change from netMesh*/
        updateDroneDevices(drones)
        /** update rc list when receive device change from netMesh*/
        updateRemoterDevices(remotes)
        /** notify device change info to groupDevice*/
        netMeshManager.notifyDroneDeviceChange(droneDeviceList, lastDroneDeviceList)
        /** notify device change info to groupDevice*/
        netMeshManager.notifyRemoteDeviceChange(remoteDeviceList, lastRemoteDeviceList)
    }

    /**
     * update drone list when onDeviceChange()
     *
     * @param drones come mesh info
     */
    private fun updateDroneDevices(drones: List<DeviceInfoBean>) {
        // First pass: every held drone whose number appears in drones gets the matching bean. A
        // held drone with no match is deleted, and listeners hear a disconnect and then a destroy.
        val droneListIterator = droneDeviceList.iterator()
        while (droneListIterator.hasNext()) {
            val baseDrone = droneListIterator.next()
            var isFind = false
            // The loop does not stop at the first match, so if two incoming beans share an id, the
            // later bean is the one kept.
            for (drone in drones) {
                if (baseDrone.deviceNumber() == drone.iDeviceID) {
                    baseDrone.setDeviceInfoBean(drone)
                    isFind = true
                }
            }
            // not in the incoming list, delete the drone
            if (!isFind) {
                deleteDroneDevice(baseDrone)
            }
        }

        /** if not, create new proto connect with netMesh data*/
        for (drone in drones) {
            // Second pass: drones are created for ids that are still missing. The check runs
            // against the current list, which already includes drones created earlier in this
            // loop, so a duplicate id in drones is created only once.
            var isFind = false
            for (baseDrone in droneDeviceList) {
                if (baseDrone.deviceNumber() == drone.iDeviceID) {
                    isFind = true
                }
            }
            // local not contains the drone, connect need create
            if (!isFind) {
                SDKLog.e(TAG, "[====onDeviceChange] Create Drone Device=${drone.iDeviceID} ")
                createDroneDevice(drone.iDeviceID, drone)
            }
        }
    }

    /**
     * update rc list when onDeviceChange()
     *
     * @param remoteList come mesh info
     */
    private fun updateRemoterDevices(remoteList: List<DeviceInfoBean>) {
        //本机和远程数据分开来
        val notLocalRc = mutableListOf<DeviceInfoBean>()
        // Beans flagged as the local remote are left out because refreshLocalRcInfo has already
        // applied them to localRemoteDevice.
        remoteList.forEach {
            if (!it.isLocalRc()) {
                notLocalRc.add(it)
            }
        }

        /** if contains, update its info; otherwise remove it*/
        val remoteListIterator = remoteDeviceList.iterator()
        // Held remotes whose number is missing from the non-local beans are deleted through
        // removeRemoteDevice, which finds them again by number. Matched remotes take the new bean.
        while (remoteListIterator.hasNext()) {
            val baseRemote = remoteListIterator.next()
            var isFind = false
            for (drone in notLocalRc) {
                if (baseRemote.deviceNumber() == drone.iDeviceID) {
                    baseRemote.setDeviceInfoBean(drone)
                    isFind = true
                }
            }
            // not in the incoming list, delete the remote
            if (!isFind) {
                removeRemoteDevice(baseRemote.deviceNumber())
            }
        }

        /** if not, create new proto connect with netMesh data*/
        for (drone in notLocalRc) {
            var isFind = false
            for (baseDrone in remoteDeviceList) {
                if (baseDrone.deviceNumber() == drone.iDeviceID) {
                    isFind = true
                }
            }
            // New remotes are built by createRCDevice and listed. Unlike new drones, no listener
            // is notified about them.
            if (!isFind && !drone.isLocalRc()) {
                SDKLog.e(
                    TAG, "[====onDeviceChange] Create Remote Device=${drone.iDeviceID}"
                            + if (LogCfg.DEBUG) drone.toString() else ""
                )
                addRemoteDevice(createRCDevice(drone))
            }
        }

    }

    /**
     * record last modify list, will can send this info to upper method when netMesh change happen
     *
     */
    private fun getLastDeviceList() {
        // Called before any reconciling, so both snapshots reflect the lists as they were when the
        // change arrived.
        lastDroneDeviceList.clear()
        lastDroneDeviceList.addAll(droneDeviceList)
        lastRemoteDeviceList.clear()
        lastRemoteDeviceList.addAll(remoteDeviceList)
    }


    /**
     * refresh local rc info
     */
    private fun refreshLocalRcInfo(rcList: List<DeviceInfoBean>?) {
        // A null list, or a list without a local entry, leaves localRemoteDevice unchanged. With
        // several local entries, only the first is applied.
        val localRc: DeviceInfoBean? = rcList?.firstOrNull { it.isLocalRc() }
        localRc?.let {
            localRemoteDevice.setDeviceNumber(it.iDeviceID)
            localRemoteDevice.setDeviceInfoBean(it)
            if (LogCfg.DEBUG) {
                SDKLog.i(TAG, "NetMesh-Discover update localRC info=[$localRc]")
            }
        }

    }

    /**
     * get rcHidden device
     *
     * @return rcHidden, or null if not created
     */
    override fun getFirstRCHiddenDevice(): RCHiddenDevice? {
       // Null until initRCHidden has run, and null again after unInitRCHidden. The redirect and
       // force getters below behave the same way.
       return rcHiddenDeviceList.firstOrNull()
    }

    override fun getFirstRCHiddenRedirectDevice(): RCHiddenRedirectDevice? {
        return rcHiddenRedirectDeviceList.firstOrNull()
    }

    override fun getFirstRCHiddenForceDevice(): RCHiddenForceDevice? {
        return rcHiddenForceDeviceList.firstOrNull()
    }

    /**
     * get local remote
     *
     * @return localRemote !null
     */
    override fun getLocalRemoteDevice(): RemoteDevice {
        // Never null: the local remote is created with the manager and kept for its whole life.
        return localRemoteDevice
    }

    /**
     * add camera listener
     *
     * @param listener
     */
    override fun addCameraListener(listener: IIxtetoCameraListener) {
        // The contains check stops the same listener from being added, and then notified, twice.
        if (!cameraListenerList.contains(listener)) {
            cameraListenerList.add(listener)
        }
    }

    override fun removeCameraListener(listener: IIxtetoCameraListener) {
        cameraListenerList.remove(listener)
    }

    /**
     * Goes through getFirstDroneDevice, so in mesh mode the controlled drone is checked when there
     * is one. Returns false when there is no drone.
     */
    override fun isPreFlightOK(): Boolean {
        val drone = getFirstDroneDevice()
        return if (drone != null) {
            drone.isPreFlightOK()
        } else {
            false
        }
    }

    /**
     * The synchronized block pairs with the key-listener registration methods. Because replaying
     * stored listeners and adding the drone happen together under the lock, a listener registered
     * at the same moment reaches this drone once: either by replay or by that method's loop, never
     * both.
     */
    private fun createDroneDevice(deviceId: Int, deviceInfoBean: DeviceInfoBean) {
        val device = ModelXDevice(deviceId)
        device.setDeviceInfoBean(deviceInfoBean)
        SDKLog.i(
            TAG,
            "${CLASS_NAME}[createDroneDevice] id =$deviceId ip=" + deviceInfoBean.getIP()
        )
        device.getProtoProtocol().setConnectListener(this)
        device.getProtoProtocol().open()
        synchronized(this) {
            readDroneDeviceListener(device)
            addDroneDevice(device)
        }
        // Runs after the drone is listed, so getDroneDeviceById already finds it inside
        // onDroneCreate.
        onDroneCreateNotify(device)
        SDKLog.i(
            TAG,
            "${CLASS_NAME}[createDroneDevice end] id =" + deviceId + " localIP =$" + deviceInfoBean.getIP()+ " config:"+device.getProtoProtocol().mConfig
        )
    }



    /**
     * Runs the action inline when already on the main thread and otherwise posts it to mHandler.
     * Listener callbacks therefore always run on the main thread, but a posted one runs after the
     * caller has returned.
     */
    private fun runOnUiThread(action: Runnable) {
        if (isMainThread()) {
            action.run()
        } else {
            mHandler.post(action)
        }
    }

    private fun isMainThread(): Boolean {
        return Thread.currentThread() === Looper.getMainLooper().thread
    }


    /**
     * Single mode's one drone, with the fixed id 7. Unlike the mesh variant, it sends no creation
     * notification and does not replay stored key listeners.
     */
    private fun createDroneDevice() {
        val device = ModelXDevice(7)
        device.getProtoProtocol().setConnectListener(this)
        device.getProtoProtocol().open()
        addDroneDevice(device)
    }

    /**
     * Duplicates are ignored. The log shows whether the listener was already registered.
     */
    override fun addDroneListener(listener: IIxtetoDroneListener) {
        val alreadyAdd = droneListenerList.contains(listener)
        SDKLog.i(TAG, "addDroneListener === alreadyAdd =$alreadyAdd, $listener")
        if (!alreadyAdd) {
            droneListenerList.add(listener)
        }
    }

    override fun removeDroneListener(listener: IIxtetoDroneListener) {
        droneListenerList.remove(listener)
    }

    /**
     * Returns the live list itself, so callers see later additions and removals. Iterating it
     * gives a snapshot.
     */
    override fun getDroneDevices(): List<IIxtetoDroneDevice> {
        return droneDeviceList
    }

    @Deprecated("毁弃，使用getRemoteInfoList方法")
    override fun getRemoteDevices(): List<IIxtetoRemoteDevice> {
        return remoteDeviceList
    }

    private fun addDroneDevice(device: IIxtetoDroneDevice) {
        droneDeviceList.add(device)
    }

    private fun addRemoteDevice(remote: IIxtetoRemoteDevice) {
        remoteDeviceList.add(remote)
    }

    private fun adRCHiddenDevice(remote: RCHiddenDevice) {
        rcHiddenDeviceList.add(remote)
    }

    private fun adRCHiddenRedirectDevice(remote: RCHiddenRedirectDevice) {
        rcHiddenRedirectDeviceList.add(remote)
    }

    private fun adRCHiddenForceDevice(drone: RCHiddenForceDevice) {
        rcHiddenForceDeviceList.add(drone)
    }

    private fun addSwitchModeDevice(switchMode: IBaseDevice) {
        switchModeDeviceList.add(switchMode)
    }

    /**
     * Returns the first drone with this device number, or null when there is none.
     */
    override fun getDroneDeviceById(deviceId: Int): IIxtetoDroneDevice? {
        return droneDeviceList.firstOrNull {
            it.deviceNumber() == deviceId
        }
    }

    fun getRemoteDeviceById(deviceId: Int): IIxtetoRemoteDevice? {
        return remoteDeviceList.firstOrNull {
            it.deviceNumber() == deviceId
        }
    }

    /**
     * 通过组网节点Id查找对应的无人机实例
     * */
    override fun getDroneDeviceByNodeId(nodeId:Int) : IIxtetoDroneDevice? {
        // Matches on the mesh node id rather than the device number.
        return droneDeviceList.firstOrNull {
            it.getNodeId() == nodeId
        }
    }

    /**
     * Single mode returns the first drone. Mesh mode prefers the first drone reporting
     * isControlled and falls back to the first drone. Example: drones [7 not controlled, 9
     * controlled] give 9, and with none controlled the result is 7. An empty list gives null.
     */
    override fun getFirstDroneDevice(): IIxtetoDroneDevice? {
        if (SDKConfig.isSingle()) {
            return droneDeviceList.firstOrNull()
        }
        val device = droneDeviceList.firstOrNull {
            it.isControlled()
        }
        return if (device == null)
            droneDeviceList.firstOrNull()
        else
            device
    }


    /**
     * Always returns the local remote, never null despite the nullable type, and regardless of
     * what remoteDeviceList holds.
     */
    override fun getFirstRemoteDevice(): IIxtetoRemoteDevice? {
        return localRemoteDevice
    }

    override fun getSwitchModeDevice(): IBaseDevice? {
        return switchModeDeviceList.firstOrNull()
    }

    /**
     * Keeps list order and includes only drones that currently report connected. With no drones
     * the result is an empty list.
     */
    override fun getConnectedDeviceIds(): List<Int> {
        val deviceList = droneDeviceList.filter {
            it.isConnected()
        }
        val ids = mutableListOf<Int>()
        deviceList.forEach {
            ids.add(it.deviceNumber())
        }
        return ids
    }

    /**
     * Returns true as soon as any drone reports connected, and false for an empty list.
     */
    override fun isConnected(): Boolean {
        droneDeviceList.forEach {
            if (it.isConnected()) {
                return true
            }
        }
        return false
    }

    /**
     * The device is torn down, removed from the list, and then listeners hear a disconnect
     * followed by a destroy. Both notifications run on the main thread in that order and receive
     * the already deleted device.
     */
    private fun deleteDroneDevice(device: IIxtetoDroneDevice) {
        device.onDeviceDelete()
        droneDeviceList.remove(device)
        onDroneConnectChangeNotify(false, device)
        onDroneDestroyNotify(device)
        SDKLog.e(
            TAG,
            "[====onDeviceChange] Delete Drone Device=[" + device.deviceNumber() + "]"
        )
    }

    /**
     * Removes every drone and every remote by number. Iterating copy-on-write snapshots lets the
     * removals happen inside the loops. Drones go through full destroy notifications; remotes get
     * none.
     */
    fun onMeshDisband() {
        SDKLog.i(TAG, "onMeshDisband ")
        for (drone in droneDeviceList) {
            removeDroneDevice(drone.deviceNumber())
        }
        for (remote in remoteDeviceList) {
            removeRemoteDevice(remote.deviceNumber())
        }
    }

    /**
     * An unknown id changes nothing. Either way the log reports how many drones remain.
     */
    fun removeDroneDevice(deviceId: Int) {
        val find = droneDeviceList.firstOrNull {
            it.deviceNumber() == deviceId
        }
        find?.run {
            //销毁后，不可在使用
            deleteDroneDevice(find)
        }
        SDKLog.i(
            TAG,
            "removeDroneDevice(" + deviceId + ")[total=" + droneDeviceList.size
        )
    }

    /**
     * An unknown id only logs. Unlike drone removal, this sends no listener notifications.
     */
    fun removeRemoteDevice(deviceId: Int) {
        val find = remoteDeviceList.firstOrNull {
            it.deviceNumber() == deviceId
        }
        find?.run {
            find.onDeviceDelete()//销毁后，不可在使用
            remoteDeviceList.remove(find)
            SDKLog.i(
                TAG,
                "[====onDeviceChange] Delete Remote Device=[$deviceId]"
            )
        }
        SDKLog.i(
            TAG,
            "removeRemoteDevice($deviceId)[total=${remoteDeviceList.size}"
        )
    }

    // 处理drone创建回调
    private fun onDroneCreateNotify(drone: IIxtetoDroneDevice) {
        // If the call comes from another thread, the drone is delivered after a post, so the list
        // may have changed again by the time listeners run.
        SDKLog.i(
            TAG,
            "onDroneCreateNotify mesh- =" + drone.deviceNumber()
        )
        runOnUiThread {
            for (listener in droneListenerList) {
                listener.onDroneCreate(drone)
            }
        }
    }

    // 处理drone销毁回调
    private fun onDroneDestroyNotify(drone: IIxtetoDroneDevice) {
        SDKLog.i(
            TAG,
            "onDroneDestroyNotify mesh- =" + drone.deviceNumber()
        )
        runOnUiThread {
            for (listener in droneListenerList) {
                listener.onDroneDestroy(drone)
            }
        }

    }

    // 处理设备连接状态改变
    private fun onDroneConnectChangeNotify(connected: Boolean, drone: IIxtetoDroneDevice) {
        // Each listener gets two callbacks per change with the same state: first through the
        // IBaseDevice overload, then through the drone overload.
        runOnUiThread {
            SDKLog.i(TAG, "onDroneConnectChangeNotify listener size = " + droneListenerList.size + " connected=" + connected)
            for (listener in droneListenerList) {
                listener.onDroneChangedListener(connected, drone as IBaseDevice)
                listener.onDroneChangedListener(connected, drone)
            }
        }
    }

    // 处理modem模式回调
    fun onModemModeChangeNotify(modeEnum: ModemModeEnum) {
        runOnUiThread {
            for (listener in droneListenerList) {
                listener.onModemModeChange(modeEnum)
            }
        }
    }

    /*********无人机底层服务状态********************/
    fun onMainServiceValidNotify(valid: Boolean, drone: IIxtetoDroneDevice) {
        runOnUiThread {
            // The destroyed check runs at delivery time on the main thread. An event posted before
            // the drone was destroyed is therefore dropped and only logged.
            if (drone.hasDestroy()) {
                SDKLog.i(TAG, "onMainServiceValidNotify not exist =$drone")
            } else {
                for (listener in droneListenerList) {
                    listener.onMainServiceValid(valid, drone as IBaseDevice)
                    listener.onMainServiceValid(valid, drone)
                }
            }
        }
    }

    /*********相机状态通知回调********************/
    fun onCameraStatusNotify(connected: Boolean, cameraId: Int, drone: IBaseDevice) {
        // Goes to camera listeners, not drone listeners, and passes the camera id through
        // unchanged.
        runOnUiThread {
            for (listener in cameraListenerList) {
                listener.onCameraChangedListener(connected, cameraId, drone)
            }
        }
    }

    fun onMeshCameraAbilityFetchNotify(local: Boolean, remote: Boolean, drone: IIxtetoDroneDevice) {
        runOnUiThread {
            if (drone.hasDestroy()) {
                SDKLog.i(TAG, "onMeshCameraAbilityFetchNotify not exist =$drone")
            } else {
                for (listener in droneListenerList) {
                    // Each listener first gets the single-argument callback with a constant true,
                    // then the detailed callback with the local and remote flags and the drone.
                    listener.onCameraAbilityFetchListener(true)
                    listener.onCameraAbilityFetchListener(local, remote, drone)
                }
            }

        }
    }

    /**
     * Also used by onConnectChanged to report an offline drone as an error.
     */
    fun onSDKErrorNotify(errorInfo: SDKErrorUtil) {
        runOnUiThread {
            for (listener in droneListenerList) {
                listener.onSDKErrorListener(errorInfo)
            }
        }
    }


    /**
     * Status 1 means connected and 2 means offline; any other value is ignored. An id with no
     * drone still updates the statistics but notifies no one.
     */
    override fun onConnectChanged(status: Int, deviceId: Int, msg: BaseProtoMsg?) {
        val droneDevice: IIxtetoDroneDevice? = getDroneDeviceById(deviceId)

        SDKLog.i(
            TAG,
            "[====onConnectChanged] [connect=${status == 1}] ${droneDevice?.toSampleString()}, ${CalendarUtil.getCurrentTime()}) pid=${android.os.Process.myPid()}"
        )

        // 1: connected, 2: offline
        when (status) {
            1 -> {
                StatisticsUtils.get().onConnectChange(true)
                droneDevice?.let {
                    // Example: offline at 10000 ms and reconnect at 13000 ms gives 13000 - 10000 +
                    // 5000 = 8000. Since mDisconnectTime is not cleared, a reconnect without a new
                    // offline event measures from that same earlier disconnect.
                    if(mDisconnectTime>0){
                        mDisconnectTimeInterval =
                            System.currentTimeMillis() - mDisconnectTime + 5000;
                    }
                    // When a drone already marked connected reports connected again, its state is
                    // first forced to false, so setConnectState(true) sees a fresh change.
                    // Listeners receive only the final true notification.
                    if (it.isConnected()) {
                        SDKLog.i(
                            TAG,
                            "[====onConnectChanged] already connected device(${deviceId}), disconnect call."
                        )
                        (it as ModelXDevice).setConnectState(false)
                    }
                    (it as ModelXDevice).setConnectState(true)
                    onDroneConnectChangeNotify(true, it)
                }
            }
            2 -> {
                StatisticsUtils.get().onConnectChange(false)
                droneDevice?.let {
                    // Recorded before the state changes, so the next reconnect can work out
                    // mDisconnectTimeInterval.
                    mDisconnectTime = System.currentTimeMillis();
                    (it as ModelXDevice).setConnectState(false)
                    //连接断开
                    onDroneConnectChangeNotify(false, it)
                    // Listeners also get an SDK error of type 2 whose content is the device number
                    // directly followed by "off line", for example "7off line".
                    val sdkError = SDKErrorUtil()
                    sdkError.errorContent = "${it.deviceNumber()}" + "off line"
                    sdkError.errorType = 2
                    onSDKErrorNotify(sdkError)
                }
            }
        }
    }


    /**
     * Uses the first drone with this number. Returns null when no drone matches or when that
     * drone's protocol is null.
     */
    private fun getHeartBeatProcess(id: Int): HeartbeatProcessor? {
        for (drone in droneDeviceList) {
            if (drone.deviceNumber() == id) {
                return drone.getProtoProtocol()?.getHeartBeatProcess()
            }
        }
        return null
    }

    /**
     * Casts to ModelXDevice because the upgrade protocol is only reachable through it.
     */
    private fun getUpgradeMessageProcess(id: Int): MessageProcessor? {
        for (drone in droneDeviceList) {
            if (drone.deviceNumber() == id) {
                return (drone as ModelXDevice).getUpgradeProtoProtocol().getMessageProcess()
            }
        }
        return null
    }

    /**
     * The id is not read. Any upgrade message that matched no drone goes to the base station's
     * upgrade processor when a base station with an upgrade protocol exists.
     */
    private fun getBSUpgradeMessageProcess(id: Int): MessageProcessor? {
        return if(baseStationDevice?.getUpgradeProtoProtocol()!=null){
            baseStationDevice?.getUpgradeProtoProtocol()?.getMessageProcess()
        }else{
            null
        }
    }

    /**
     * Same lookup as getHeartBeatProcess, but returns the normal message processor.
     */
    private fun getMessageProcess(id: Int): MessageProcessor? {
        for (drone in droneDeviceList) {
            if (drone.deviceNumber() == id) {
                return drone.getProtoProtocol()?.getMessageProcess()
            }
        }
        return null
    }

    /**
     * Single mode treats every drone as controlled and returns the live list. Mesh mode asks the
     * net-mesh manager.
     */
    override fun getControlledDroneList(): List<IIxtetoDroneDevice> {
        return if (SDKConfig.isSingle()) {
            droneDeviceList
        } else {
            NetMeshManager.get().getControlDevices()
        }
    }

    /**
     * Returns a new list of the watched drones, so changes to it do not affect the manager.
     */
    override fun getWatchedDroneList(): MutableList<IIxtetoDroneDevice> {
        val alist = droneDeviceList.filter {
            it.isWatched()
        }
        return alist.toMutableList()
    }

    /**
     * Returns the first drone reporting isCenter, or null.
     */
    override fun getCenterDroneDevice(): IIxtetoDroneDevice? {
        return droneDeviceList.firstOrNull {
            it.isCenter()
        }
    }

    /**
     * The result follows droneDeviceList order, not deviceIdList order. Unknown ids are skipped,
     * and repeated ids give one entry. Example: drones [7, 9] with ids [9, 7, 3] yield the key
     * managers for 7 and then 9.
     */
    override fun generateKeyManagerList(deviceIdList: List<Int>): List<IKeyManager> {
        val deviceList = droneDeviceList.filter {
            it.deviceNumber() in deviceIdList
        }

        val keyManagerList = mutableListOf<IKeyManager>()
        deviceList.forEach {
            keyManagerList.add(it.getKeyManager())
        }

        return keyManagerList
    }

    /**
     * Remembers each cross-drone key listener with its key so that readDroneDeviceListener can
     * attach it to drones created later. Keyed by callback, so each callback holds one key, and
     * registering it again replaces that key.
     */
    private val listenerMap = HashMap<KeyManagerListenerCallBack, IxtetoKey<*>>()
    /**
     * Callbacks registered through the channel variant. Membership decides which add method the
     * replay uses.
     */
    private val channelListenerSet = HashSet<KeyManagerListenerCallBack>()
    /**
     * Called only inside createDroneDevice's synchronized block. Both collections are plain hash
     * collections that this class touches only under synchronized(this).
     */
    private fun readDroneDeviceListener(device: ModelXDevice) {
        listenerMap.forEach { (key, value) ->
            if (key in channelListenerSet) {
                device.addDroneDevicesChannelListener(value, key)
            } else {
                device.addDroneDeviceListener(value, key)
            }
        }
    }

    /**
     * Attaches to every current ModelXDevice drone and records the callback for drones created
     * later. Removing the callback from the channel set makes an earlier channel registration of
     * the same callback replay as a normal one on later drones.
     */
    override fun <Result> addDroneDevicesListener(
        key: IxtetoKey<Result>,
        callbacks: KeyManagerListenerCallBack
    ) {
        synchronized(this) {
            droneDeviceList.forEach {
                if (it is ModelXDevice) {
                    it.addDroneDeviceListener(key, callbacks)
                }
            }
            listenerMap[callbacks] = key
            channelListenerSet.remove(callbacks)
        }

    }

    /**
     * Same as addDroneDevicesListener, except the callback is marked as a channel listener, so
     * later drones get it through addDroneDevicesChannelListener.
     */
    override fun <Result> addDroneDevicesChannelListener(
        key: IxtetoKey<Result>,
        callbacks: KeyManagerListenerCallBack
    ) {
        synchronized(this) {
            droneDeviceList.forEach {
                if (it is ModelXDevice) {
                    it.addDroneDevicesChannelListener(key, callbacks)
                }
            }
            listenerMap[callbacks] = key
            channelListenerSet.add(callbacks)
        }
    }

    /**
     * Removes the listener from current drones and forgets the callback, so drones created
     * afterwards do not receive it.
     */
    override fun <Result> removeDroneDevicesListener(
        key: IxtetoKey<Result>,
        callbacks: KeyManagerListenerCallBack
    ) {
        synchronized(this) {
            droneDeviceList.forEach {
                if (it is ModelXDevice) {
                    it.removeDroneDeviceListener(key, callbacks)
                }
            }
            listenerMap.remove(callbacks)
            channelListenerSet.remove(callbacks)
        }
    }

    /**
     * Runs the action separately on the key manager of each selected drone. The callback fires
     * once per drone, tagged with its device id, in whatever order results arrive. Ids without a
     * drone get no callback, and an empty selection never calls back.
     */
    override fun <Param, Result> performActionList(
        deviceIdList: List<Int>,
        key: IxtetoKey.ActionKey<Param, Result>,
        param: Param,
        callback: CompletionCallbackWithParam<DeviceActionResult<Result>>?
    ) {
        val keyManagers = generateKeyManagerList(deviceIdList)
        SDKLog.i(TAG, "$CLASS_NAME [performActionList] size=${keyManagers.size}")
        keyManagers.forEach { manager ->
            manager.performAction(key, param, object : CommonCallbacks.CompletionCallbackWithParam<Result> {
                override fun onSuccess(t: Result?) {
                    callback?.onSuccess(
                        DeviceActionResult(
                            manager.getDeviceId(),
                            t as Result
                        )
                    )
                }

                override fun onFailure(error: IIxtetoCode, msg: String?) {
                    callback?.onFailure(
                        DeviceActionFailure(
                            manager.getDeviceId(),
                            error,
                            msg
                        )
                    )
                }

            })
        }

    }

    /**
     * Messages for LOCAL_RC_ID go to the local remote's AT-mode processor. For any other id, every
     * message resets that drone's heartbeat timer, and all but phone heartbeats go to its message
     * processor. An id with no drone is still logged and counted.
     */
    fun dispatchBaseProtoMsg(msg: BaseProtoMsg) {
        val id = msg.targetDeviceId
        //dispatch drone for id, if id == 2, targetDevice is remoter, it should dispatch to remote device
        if (id == LOCAL_RC_ID) {
            localRemoteDevice.getATProtoProtocol().getMessageProcess().handleRead(msg)
        } else {
            val process = getHeartBeatProcess(id)
            process?.resetTimerChecker()
            if (msg.msgType != MessageTypeOuterClass.MessageType.HEARTBEAT_PHONE.number) {
                val messageProcess =
                    getMessageProcess(id)
                if (messageProcess != null) {
                    messageProcess.handleRead(msg)
                }
            }
        }
        // Responses are always logged. Other messages are logged only when debug logging is on.
        val headerType = msg.headType
        if (headerType == HeaderType.RESPONSE) {
            SDKLog.i(
                TAG,
                "$CLASS_NAME [sendMsg-receive][id=$id] msg=$msg"
            )
        } else {
            if (LogCfg.DEBUG) {
                printReportDebugLog(msg)
            }
        }

        // Counts messages per target id under a string key. messageSampleStatistics logs the
        // counts and clears them.
        try {
            val count = (msgMap[id.toString()] ?: 0) + 1
            msgMap[id.toString()] = count
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val msgMap = HashMap<String, Int>()
    /**
     * Builds one line such as "[id=7,cnt=12] [id=9,cnt=3] " from the counts, clears them, and
     * schedules the next sample in 5 s. Pending samples are removed first, so only one is ever
     * queued.
     */
    private fun messageSampleStatistics() {
        try {
            if (msgMap.isNotEmpty()) {
                var infoContent = ""

                msgMap.forEach { (id, count) ->
                    infoContent += "[id=$id,cnt=$count] "
                }

                msgMap.clear()

                SDKLog.i(
                    TAG,
                    "$CLASS_NAME receive $infoContent, droneCnt=${droneDeviceList.size}"
                )
            } else {
                SDKLog.i(TAG, "$CLASS_NAME receive 0, droneCnt=${droneDeviceList.size}")
            }

            mHandler.removeMessages(MSG_COUNT_PRINT)
            mHandler.sendEmptyMessageDelayed(MSG_COUNT_PRINT, 5000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Drones come first: the base station's upgrade processor is used only when no drone has the
     * target id. If neither exists, the message is only logged.
     */
    fun dispatchUpgradeBaseProtoMsg(msg: BaseProtoMsg) {
        val upgradeMessageProcess = getUpgradeMessageProcess(msg.targetDeviceId)
        if (upgradeMessageProcess != null) {
            upgradeMessageProcess.handleRead(msg)
        } else {
            val bsUpgradeMessageProcess = getBSUpgradeMessageProcess(msg.targetDeviceId)
            if (bsUpgradeMessageProcess != null) {
                bsUpgradeMessageProcess.handleRead(msg)
            }
        }
        val headerType = msg.headType
        if (headerType == HeaderType.RESPONSE) {
            SDKLog.i(
                TAG,
                "$CLASS_NAME [sendMsg-receive-upgrade][id=${msg.targetDeviceId}] msg=$msg"
            )
        } else {
            if (LogCfg.DEBUG) {
                SDKLog.i(
                    TAG,
                    "$CLASS_NAME [sendMsg-receive-upgrade][id=${msg.targetDeviceId}] msg=$msg"
                )
            }
        }
    }

    /**
     * Three specific message types get a short named line. Any other type is logged with its type,
     * version and full content.
     */
    private fun printReportDebugLog(msg: BaseProtoMsg) {
        if (msg.msgType == 32776) {
            SDKLog.i(
                TAG,
                "ProtoDispatcher- :[DeviceManager]MissionReport- deviceId=${msg.targetDeviceId} receive and dispatch"
            )
        } else if (msg.msgType == 131083) {
            SDKLog.i(
                TAG,
                "ProtoDispatcher- :[DeviceManager]RecordStatusReport- deviceId=${msg.targetDeviceId} receive and dispatch"
            )
        } else if (msg.msgType == 131082) {
            SDKLog.i(
                TAG,
                "ProtoDispatcher- :[DeviceManager]TakePhoto- deviceId=${msg.targetDeviceId} receive and dispatch"
            )
        } else {
            SDKLog.i(
                TAG,
                "ProtoDispatcher- :[DeviceManager]deviceId=${msg.targetDeviceId}  msgType=${msg.msgType}  version=${msg.version}  msg = $msg receive and dispatch"
            )
        }
    }

    /**
     * Mesh mode is simply anything that is not single mode.
     */
    override fun isNetMesh(): Boolean {
        return !SDKConfig.isSingle()
    }

    /**
     * Always true in single mode, without asking the mesh manager. In mesh mode it is true only
     * when the control mode is SINGLE.
     */
    override fun isSingleControl(): Boolean {
        if(SDKConfig.isSingle()){
            return true
        }else{
            return netMeshManager.getControlMode() == ControlMode.SINGLE
        }
    }

    /**
     * Single mode always counts as the main remote. In mesh mode the net-mesh manager decides.
     */
    override fun isMainRC(): Boolean {
        return SDKConfig.isSingle() || netMeshManager.isMainRC()
    }

    /**
     * This getter and the other deprecated ones below read only the first controlled drone, with
     * no fallback to an uncontrolled one. They return 0 or an empty string when no drone is
     * controlled.
     */
    @Deprecated("use IIxtetoDevice method")
    override fun getActiveDroneAlbumPort(): Int {
        return droneDeviceList.firstOrNull {
            it.isControlled()
        }?.getAlbumPort() ?: 0
    }

    @Deprecated("use IIxtetoDevice method")
    override fun getActiveFileServicePort(): Int {
        return droneDeviceList.firstOrNull {
            it.isControlled()
        }?.getFileServicePort() ?: 0
    }

    @Deprecated("use IIxtetoDevice method")
    override fun getActiveAlbumBaseUrl(): String {
        return droneDeviceList.firstOrNull {
            it.isControlled()
        }?.getAlbumBaseUrl() ?: ""
    }

    @Deprecated("use IIxtetoDevice method")
    override fun getActiveFileBaseUrl(): String {
        return droneDeviceList.firstOrNull {
            it.isControlled()
        }?.getFileBaseUrl() ?: ""
    }

    @Deprecated("use IIxtetoDevice method")
    override fun getActiveOtaUploadUrl(): String {
        return droneDeviceList.firstOrNull {
            it.isControlled()
        }?.getOtaUploadUrl() ?: ""
    }

    @Deprecated("use IIxtetoDevice method")
    override fun getActiveOtaProgressUrl(): String {
        return droneDeviceList.firstOrNull {
            it.isControlled()
        }?.getProgressQueryUrl() ?: ""
    }

    /**
     * From here, the group, mode and listener methods delegate straight to the net-mesh manager
     * and keep no state in this class.
     */
    override fun getGroupList(): List<GroupDeviceData> {
        return netMeshManager.getGroups()
    }

    override fun getSingleDeviceList(): List<IIxtetoDroneDevice> {
        return netMeshManager.getSingleDevices()
    }

    override fun getControlMode(): ControlMode {
        return netMeshManager.getControlMode()
    }

    override fun hasGroupMesh(): Boolean {
        return netMeshManager.hasGroupMesh()
    }

    override fun getGroupMeshApi(): IGroupMeshApi {
        return netMeshManager.getGroupMeshApi()
    }

    override fun addNetMeshChangeListener(listener: IMeshDeviceChangedListener) {
        netMeshManager.addChangedListener(listener)
    }

    override fun removeNetMeshChangeListener(listener: IMeshDeviceChangedListener) {
        netMeshManager.removeChangedListener(listener)
    }

    override fun addControlChangeListener(listener: IControlDroneListener) {
        netMeshManager.addControlChangedListener(listener)
    }

    override fun removeControlChangeListener(listener: IControlDroneListener) {
        netMeshManager.removeControlChangedListener(listener)
    }

    override fun addWatchChangeListener(listener: IWatchDroneListener) {
        netMeshManager.addWatchChangedListener(listener)
    }

    override fun removeWatchChangeListener(listener: IWatchDroneListener) {
        netMeshManager.removeWatchChangedListener(listener)
    }

    /**
     * gimbal type to lens map, loaded in initGimbalList
     *
     */
    override fun getLensMap(): Map<GimbalTypeEnum, Map<LensTypeEnum, Int>> {
        // Stays empty until the background load started by initGimbalList has finished.
        return lensMap
    }

    /**
     * Looks up support on an IO thread and calls callback there, not on the main thread. If the
     * parser returns null, callback is never called.
     */
    override fun getCameraSupport(gimbalType: GimbalTypeEnum, callback: (ICameraSupport2) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            CameraJsonParser.get().getCameraSupport(gimbalType)?.let(callback)
        }
    }

    override fun getMaxDroneNum(): Int {
        return NetMeshManager.get().getMaxDroneCount()
    }


    override fun getMaxRcNum(): Int {
        return NetMeshManager.get().getMaxRcCount()
    }

    override fun getModemMode(): ModemModeEnum {
        return NetMeshManager.get().getModemMode()
    }

    override fun getConfigManager(): IConfigManager {
        return ConfigManager.get()
    }

    /**
     * Returns the mesh manager's remote beans, which include entries not in remoteDeviceList, such
     * as the local remote in mesh mode.
     */
    override fun getRemoteInfoList(): MutableList<DeviceInfoBean> {
        return NetMeshManager.get().getRemoterList()
    }

    /**
     * Pairs a key value with the drone it came from, so one callback can tell apart reports from
     * several drones.
     */
    data class DeviceListenerResult<Result>(val drone: IIxtetoDroneDevice, val result: Result)

    /**
     * One callback can be attached to every drone for a key. The drone inside DeviceListenerResult
     * shows which drone sent each value.
     */
    interface KeyManagerListenerCallBack {
        fun onListenerValueChanged(value: DeviceListenerResult<*>)
    }

    /**
     * Per-drone callback for performActionList. onSuccess carries a DeviceActionResult and
     * onFailure a DeviceActionFailure, each tagged with the device id.
     */
    interface CompletionCallbackWithParam<T> {
        fun onSuccess(t: T)
        fun onFailure(failure: DeviceActionFailure)
    }

    data class DeviceActionResult<Result>(val deviceId: Int, val result: Result)
    /**
     * Carries the drone's device id together with the error code and the optional message from its
     * key manager.
     */
    data class DeviceActionFailure(val deviceId: Int, val error: IIxtetoCode, val msg: String?)

}
