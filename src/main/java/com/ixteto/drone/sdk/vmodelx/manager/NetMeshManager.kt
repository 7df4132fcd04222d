/*
 * Keeps a local picture of a mesh of drones and remote controllers in step with discovery
 * broadcasts and mesh status reports, and passes every change on to registered listeners and to
 * DeviceManager. initialize registers two listeners. The discovery listener rebuilds the device
 * maps, the raw info lists, the watch and control id lists and the controller roles on the
 * main-thread handler, then calls startNotify. Each notifier compares current state with a "last"
 * snapshot and calls listeners only on a difference, so clearAllDevices resets those snapshots
 * along with the data. The meshDisband flag decides whether discovery broadcasts are applied at
 * all, and listener callbacks always go through runOnUiThread.
 */
package com.ixteto.drone.sdk.vmodelx.manager

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import com.ixteto.drone.sdk.LogCfg
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.store.SDKStorage
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoRemoteDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.IControlDroneListener
import com.ixteto.drone.sdk.vmodelx.interfaces.IGroupChangeListener
import com.ixteto.drone.sdk.vmodelx.interfaces.IGroupMeshApi
import com.ixteto.drone.sdk.vmodelx.interfaces.IMeshDeviceChangedListener
import com.ixteto.drone.sdk.vmodelx.interfaces.IWatchDroneListener
import com.ixteto.drone.sdk.vmodelx.manager.base.NetMeshApi
import com.ixteto.drone.sdk.vmodelx.manager.data.ControlMode
import com.ixteto.drone.sdk.vmodelx.manager.data.GroupDeviceData
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.enums.ModemModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.DeviceNetworkBeanStatus
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.DeviceNetworkStatusType
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.EditDeviceNameReq
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.GroupDeviceInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.GroupInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.MeshDeviceBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.MeshPairStateEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.SingleDeviceBean
import com.ixteto.drone.sdk.vmodelx.module.networking.MeshDeviceDiscover
import com.ixteto.drone.sdk.vmodelx.module.networking.bean.DeviceInfoBean
import com.ixteto.drone.sdk.vmodelx.module.networking.callback.IMeshDiscoverListener

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The on...Result overrides below update or clear the state held here as mesh operations finish.
 */
class NetMeshManager : NetMeshApi() {

    companion object {
        private const val TAG = "NetMesh-Manager"

        /**
         * Holder is a Kotlin object, so the single instance is created on first access to Holder
         * and every caller of get() shares it.
         */
        fun get() = Holder.instance
    }

    object Holder {
        val instance = NetMeshManager()
    }

    /**
     * Discovery payloads are applied on this handler, and off-main-thread callbacks are posted to
     * it, so map and list rebuilds run in main-thread order.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Listener lists use CopyOnWriteArrayList, and each notifier also iterates over a fresh copy,
     * so adding or removing a listener during a callback does not disturb the loop.
     */
    private var meshDeviceChangedListener =
        CopyOnWriteArrayList<IMeshDeviceChangedListener>()
    private var mWatchChangedListeners =
        CopyOnWriteArrayList<IWatchDroneListener>()
    private val groupChangeListeners = CopyOnWriteArrayList<IGroupChangeListener>()
    private val controlChangeListeners = CopyOnWriteArrayList<IControlDroneListener>()
    /**
     * Keyed by iDeviceID and holding only devices with a non-zero id; ids missing from the latest
     * broadcast are pruned, and hasGroupMesh relies on the size.
     */
    private val allDroneDevices = hashMapOf<Int, DeviceInfoBean>()
    private val allRemoteDevices = hashMapOf<Int, DeviceInfoBean>()
    /**
     * Unlike the maps, these lists hold every drone or controller entry of the latest broadcast,
     * including entries whose iDeviceID is 0.
     */
    private val droneInfoList = CopyOnWriteArrayList<DeviceInfoBean>()
    private val remoterInfoList = CopyOnWriteArrayList<DeviceInfoBean>()
    /**
     * Last status recorded from a report; isNetMeshing is true only while it is STARTED.
     */
    private var meshState: DeviceNetworkStatusType? = null
    /**
     * While true, onDiscover drops broadcasts. DISMISS, this device's own OUT_GROUP and the
     * disband and exit results set it. STARTED, SUCCESS, the join result and a broadcast with a
     * successful pair clear it.
     */
    private val meshDisband = AtomicBoolean(false)
    /**
     * SINGLE until the first broadcast, then ControlMode.find of the broadcast's controlType;
     * clearAllDevices sets it to UNKNOWN.
     */
    private var controlMode = ControlMode.SINGLE
    private var groupList: MutableList<GroupInfoBean> = mutableListOf()
    /**
     * Real drones whose groupID is 0 or below, rebuilt on each broadcast.
     */
    private var singleList: List<DeviceInfoBean> = mutableListOf()
    /**
     * nodeId of the first device flagged as mesh center, or null when no device carries that flag.
     */
    private var centerNodeId: Int? = null
    private var modemMode = ModemModeEnum.UNKNOWN

    /**
     * Controller names and ids are cached lazily from SDKStorage; a missing stored id reads as -1
     * rather than null.
     */
    private var mainRCName: String? = null
    private var mainRCId: Int? = null
    private var localRCName: String? = null
    private var localRCId: Int? = null
    /**
     * A node id, not a device id, resolved through getDroneDeviceByNodeId; clearAllDevices sets it
     * back to 0.
     */
    private var mainRcWatchNodeId: Int = 0
    /**
     * watchIdList and controlIdList hold iDeviceIDs of watched and active drones; the last...
     * lists are what listeners were last told.
     */
    private val watchIdList = arrayListOf<Int>()
    private val lastWatchIdList = arrayListOf<Int>()
    private val controlIdList = arrayListOf<Int>()
    private val lastControlIdList = arrayListOf<Int>()
    /**
     * Accumulates devices reported with STARTED until SUCCESS clears it, and each notifyDeviceAdd
     * re-sends the whole accumulated set.
     */
    private val newDeviceList = arrayListOf<DeviceInfoBean>()
    /**
     * Role last reported to listeners; initialize seeds it from stored ids so the first
     * notifyRCRoleChange only fires on a real flip.
     */
    private var isMain = false

    /**
     * lastMainWatchId uses -1 to mark a watch target that could not be resolved, which makes the
     * next comparison differ and forces a retry.
     */
    private var lastMainWatchId = 0
    private var lastControlMode: ControlMode? = null
    private var lastMeshState: DeviceNetworkStatusType? = null
    private var lastModemMode: ModemModeEnum? = null
    private var lastCenterNodeId: Int? = null

    /**
     * Seeds isMain, then registers the discovery listener and the status listener, and after one
     * second calls resetDeviceNetMesh(null) on the main handler.
     */
    internal fun initialize() {
        SDKLog.i(TAG, "initialize")
        isMain = isMainRC()
        MeshDeviceDiscover.get().addDiscoverListener(object : IMeshDiscoverListener {
            override fun onDiscover(meshDevices: MeshDeviceBean) {
                // Broadcasts already in flight after a disband or exit would otherwise refill the
                // maps that clearAllDevices just emptied.
                if (meshDisband.get()) {
                    SDKLog.e(TAG, "[onDiscover] meshDisband true")
                    return
                }
                // When the known mode is MESH and a broadcast reports P2P_MASTER_SLAVE, all mesh
                // state is cleared and DISMISS is sent instead of a rebuild. The mode is stored
                // last because clearAllDevices does not reset modemMode.
                if (modemMode == ModemModeEnum.MESH_MODE && meshDevices.modemMode == ModemModeEnum.P2P_MASTER_SLAVE_MODE) {
                    //主动切回P2P的特殊处理
                    clearAllDevices("ModemMode-P2P")
                    notifyMeshStateChange(DeviceNetworkStatusType.DISMISS)
                    modemMode = meshDevices.modemMode
                    return
                }
                // These fields are written on the thread that delivers the broadcast; only the
                // list and map rebuild below runs on the main handler.
                maxDroneNum = meshDevices.maxDroneNum
                maxRcNum = meshDevices.maxRcNum
                modemMode = meshDevices.modemMode
                val deviceList = meshDevices.deviceList
                // If no device is flagged as center this is null, and notifyCenterNodeChange then
                // sends nothing.
                val center = deviceList.firstOrNull { it.isMeshCenterDrone }?.nodeId
                centerNodeId = center
                // Entries with iDeviceID 0 are left out of the "real" lists. For example, three
                // drones with one id of 0 give two real drones, while droneInfoList still gets all
                // three.
                val realDroneDevices = deviceList.filter { it.isDrone() && it.iDeviceID != 0 }
                val realRemoteDevices = deviceList.filter { it.isRc && it.iDeviceID != 0 }
                SDKLog.i(TAG,"[onDiscover] real drones=${realDroneDevices.size}, real remotes=${realRemoteDevices.size}, total device=${deviceList.size} ")
                // The rebuild and every notification run together on the main thread, so listeners
                // never see half-updated lists from this broadcast.
                mHandler.post {
                    val startTime = SystemClock.elapsedRealtime()
                    droneInfoList.clear()
                    droneInfoList.addAll(deviceList.filter { it.isDrone() })
                    remoterInfoList.clear()
                    remoterInfoList.addAll(deviceList.filter { it.isRc })
                    mainRcWatchNodeId = meshDevices.mainRcWatch
                    controlMode = ControlMode.find(meshDevices.controlType)
                    groupList = meshDevices.groupList
                    singleList = realDroneDevices.filter { it.groupID <= 0 }.toMutableList()
                    watchIdList.clear()
                    watchIdList.addAll(realDroneDevices.filter { it.watched }.map { it.iDeviceID })
                    controlIdList.clear()
                    controlIdList.addAll(realDroneDevices.filter { it.active }.map { it.iDeviceID })
                    // Maps and stored controller ids are updated before DeviceManager and
                    // startNotify run, so isMainRC and the lookups in the notifiers see this
                    // broadcast's values.
                    onDroneDiscover(realDroneDevices)
                    onRemoterDiscover(realRemoteDevices)
                    DeviceManager.get().onDeviceChange(realDroneDevices.toMutableList(), realRemoteDevices.toMutableList())
                    startNotify()
                    // A successful pair in the broadcast is handled like a SUCCESS report.
                    // newDeviceList is cleared only after startNotify has sent the accumulated
                    // additions once more.
                    if (meshDevices.meshPair == MeshPairStateEnum.SUCCESS) {
                        meshDisband.set(false)
                        callStartMatch = false
                        meshState = DeviceNetworkStatusType.SUCCESS
                        notifyMeshStateChange(DeviceNetworkStatusType.SUCCESS)
                        newDeviceList.clear()
                        notifyRCRoleChange()
                    }
                    // Logs the elapsed time since startTime, and only when LogCfg.DEBUG is set.
                    print(startTime, "onDiscover")
                }
            }
        })
        // Status reports are handled directly on the reporting thread; only the listener callbacks
        // go through runOnUiThread.
        setNetMeshMatchingListener(object : CommonCallbacks.KeyListener<DeviceNetworkBeanStatus> {
            override fun onValueChange(
                oldValue: DeviceNetworkBeanStatus?,
                newValue: DeviceNetworkBeanStatus
            ) {
                val status = newValue.status
                val id = newValue.device.iDeviceID
                SDKLog.e(TAG, "组网状态上报-NetMeshState=${status}, id=$id")
                when (status) {
                    // The state is recorded and sent only when getCallStartMatch() is true, but
                    // the disband flag is cleared in every case.
                    DeviceNetworkStatusType.STARTED -> {
                        meshDisband.set(false)
                        if(getCallStartMatch()) {
                            meshState = newValue.status
                            notifyMeshStateChange(newValue.status)
                        }
                        // Only reports with a non-zero id are added to newDeviceList.
                        if (newValue.device.iDeviceID != 0) {
                            notifyDeviceAdd(newValue.device)
                        }
                    }

                    // The disband flag is set before clearing so broadcasts arriving meanwhile are
                    // dropped. clearAllDevices resets lastMeshState to null, so the DISMISS
                    // notification that follows always fires.
                    DeviceNetworkStatusType.DISMISS -> {
                        callStartMatch = false
                        meshState = newValue.status
                        meshDisband.set(true)
                        clearAllDevices("DISMISS")
                        notifyMeshStateChange(newValue.status)
                    }
                    DeviceNetworkStatusType.OUT_GROUP -> {
                        // An id of 0 is the case handled as this device leaving the mesh, with the
                        // same teardown as DISMISS; any other id leaves all state untouched.
                        if(newValue.device.iDeviceID == 0){
                            callStartMatch = false
                            meshState = newValue.status
                            meshDisband.set(true)
                            clearAllDevices(DeviceNetworkStatusType.OUT_GROUP.name)
                            notifyMeshStateChange(newValue.status)
                            SDKLog.i(TAG,"自己被踢了")
                        }else{
                            //别人被踢了
                            SDKLog.i(TAG,"别人被踢了")
                            return
                        }
                    }
                    else -> {
                        // SUCCESS clears the disband flag and the start-match flag, drops
                        // accumulated new devices and re-checks the controller role. Any other
                        // status is only recorded and forwarded, and repeats are filtered by
                        // lastMeshState.
                        if (status == DeviceNetworkStatusType.SUCCESS) {
                            meshDisband.set(false)
                            callStartMatch = false
                            meshState = newValue.status
                            notifyMeshStateChange(newValue.status)
                            newDeviceList.clear()
                            notifyRCRoleChange()
                        } else {
                            meshState = newValue.status
                            notifyMeshStateChange(newValue.status)
                        }
                    }
                }
            }
        })

        // resetDeviceNetMesh comes from the base class; it is called once, one second after
        // initialize.
        mHandler.postDelayed({ resetDeviceNetMesh(null) }, 1000)
    }

    /**
     * notifyDiscoverReport fires on every call, and the other notifiers fire only on change.
     * notifyDeviceAdd(null) re-sends pending additions without adding one, so a call with
     * unchanged state reaches listeners only through those two.
     */
    fun startNotify() {
        notifyDiscoverReport()
        notifyWatchDroneChange()
        notifyControlModeChange()
        notifyMainWatchChanged()
        notifyDeviceAdd(null)
        notifyModemModeChange()
        notifyCenterNodeChange()
    }

    /**
     * True before the first broadcast and after clearAllDevices, since both leave the list empty.
     */
    override fun hasNoWatchDevice(): Boolean {
        return watchIdList.isEmpty()
    }

    internal fun getControlMode() = controlMode


    /**
     * True only when more than one drone with a non-zero id is known.
     */
    internal fun hasGroupMesh(): Boolean {
        return allDroneDevices.size > 1
    }

    override fun isNetMeshing(): Boolean {
        return meshState == DeviceNetworkStatusType.STARTED
    }

    override fun isMeshDisband(): Boolean {
        return meshDisband.get()
    }

    /**
     * A fresh copy of the map values, in HashMap order rather than broadcast order.
     */
    fun getRemoterList(): MutableList<DeviceInfoBean> {
        val list = arrayListOf<DeviceInfoBean>()
        for (entry in allRemoteDevices.entries.iterator()) {
            list.add(entry.value)
        }
        return list
    }

    /**
     * Resolved by node id on each call; null when DeviceManager has no drone with that node id.
     */
    override fun getMainRcWatchDrone(): IIxtetoDroneDevice? {
        return DeviceManager.get().getDroneDeviceByNodeId(mainRcWatchNodeId)
    }

    /**
     * Persists under the same key that getLocalRCName and onRemoterDiscover use.
     */
    private fun refreshLocalRCName(name: String) {
        localRCName = name
        SDKStorage.setStringValue("mineRcDeviceName", name)
    }

    /**
     * A null from storage leaves the cache null, so later calls read storage again.
     */
    override fun getLocalRCName(): String? {
        if (localRCName == null) {
            localRCName = SDKStorage.getStringValue("mineRcDeviceName")
        }
        return localRCName
    }

    /**
     * The -1 default is cached, so once loaded this returns -1 rather than null when no id was
     * stored.
     */
    private fun getLocalRCId(): Int? {
        if (localRCId == null) {
            localRCId = SDKStorage.getIntValue("mineRcDeviceId", -1)
        }
        return localRCId
    }

    /**
     * An unknown main id counts as being main. For example, a local id of 7 and a main id of -1
     * give true, 7 and 7 give true, and 7 and 9 give false.
     */
    fun isMainRC(): Boolean {
        val infoBean = getLocalRCId()
        val mainId = getMainRcDeviceId()
        if (mainId == -1 || mainId == null || infoBean == null) return true
        return infoBean == mainId
    }

    /**
     * clearAllDevices nulls mainRCId without touching storage, so the next call reloads the last
     * stored main id.
     */
    override fun getMainRcDeviceId(): Int? {
        if (mainRCId == null) {
            mainRCId = SDKStorage.getIntValue("mainRcDeviceId", -1)
        }
        return mainRCId
    }

    override fun getMainRCName(): String? {
        if (mainRCName == null) {
            mainRCName = SDKStorage.getStringValue("mainRcDeviceName")
        }
        return mainRCName
    }

    /**
     * Only drones already in allDroneDevices are renamed; an unknown id is ignored.
     */
    private fun refreshDroneName(name: String?, droneDeviceId: Int) {
        val deviceInfoBean = allDroneDevices[droneDeviceId] ?: return
        deviceInfoBean.deviceName = name
    }

    /**
     * After the upsert the map holds every broadcast id, so equal sizes mean there is nothing to
     * prune. For example, a map of {1,2,3} and a broadcast of [1,2] gives sizes 3 and 2, and id 3
     * is removed here and from DeviceManager.
     */
    private fun onDroneDiscover(broadcast: List<DeviceInfoBean>) {
        broadcast.forEach { allDroneDevices[it.iDeviceID] = it }
        if (broadcast.size != allDroneDevices.size) {
            val input = broadcast.map { it.iDeviceID }
            val iter = allDroneDevices.entries.iterator()
            while (iter.hasNext()) {
                val deviceId = iter.next().key
                if (!input.contains(deviceId)) {
                    SDKLog.e(TAG, "[checkToDeleteDroneDevice] device=${deviceId}")
                    iter.remove()
                    DeviceManager.get().removeDroneDevice(deviceId)
                }
            }
        }
    }

    /**
     * Main and local controller identities are written to SDKStorage as well as memory, so the
     * lazy getters can return them before the first broadcast of a later session.
     */
    private fun onRemoterDiscover(broadcast: List<DeviceInfoBean>) {
        broadcast.forEach {
            allRemoteDevices[it.iDeviceID] = it
            if (it.isMainRc) {
                mainRCName = it.deviceName
                mainRCId = it.iDeviceID
                SDKStorage.setStringValue("mainRcDeviceName", mainRCName)
                mainRCId?.let { id -> SDKStorage.setIntValue("mainRcDeviceId", id) }
            }
            if (it.isLocalRc) {
                localRCName = it.deviceName
                localRCId = it.iDeviceID
                SDKStorage.setStringValue("mineRcDeviceName", localRCName)
                localRCId?.let { rcId -> SDKStorage.setIntValue("mineRcDeviceId", rcId) }
            }
        }
        SDKLog.i(
            TAG,
            "onRemoterDiscover mainRC($mainRCName, $mainRCId), localRC($localRCName, $localRCId)"
        )


        // Unlike the drone pass, this prune runs on every broadcast: any stored id absent from the
        // broadcast is dropped here and from DeviceManager.
        val ids = broadcast.map { it.iDeviceID }
        val iter = allRemoteDevices.entries.iterator()
        while (iter.hasNext()) {
            val entry = iter.next()
            val deviceId = entry.key
            if (!ids.contains(deviceId)) {
                SDKLog.e(TAG, "[checkToDeleteRemoteDevice] device=${entry}")
                iter.remove()
                DeviceManager.get().removeRemoteDevice(deviceId)
            }
        }
    }


    /**
     * Data and "last" snapshots are both reset, so the next broadcast re-notifies every listener
     * from scratch. modemMode, isMain and the local controller identity are kept.
     */
    private fun clearAllDevices(reason: String) {
        SDKLog.e(TAG, "[clearAllDevices}[$reason]")
        allDroneDevices.clear()
        allRemoteDevices.clear()
        watchIdList.clear()
        controlIdList.clear()
        newDeviceList.clear()
        droneInfoList.clear()
        remoterInfoList.clear()
        lastControlIdList.clear()
        lastControlIdList.clear()
        lastControlMode = null
        lastMeshState = null
        lastModemMode = null
        lastMainWatchId = 0
        lastCenterNodeId = null
        centerNodeId = null
        groupList.clear()
        mainRCName = null
        mainRCId = null
        controlMode = ControlMode.UNKNOWN
        mainRcWatchNodeId = 0
        // Runs while lastWatchIdList still holds the old ids, so listeners get an empty watch list
        // whenever drones were watched before.
        notifyWatchDroneChange()
        lastWatchIdList.clear()
        // Device listeners are given two empty lists, and DeviceManager is told after them.
        notifyDroneDeviceChange(mutableListOf(), mutableListOf())
        notifyRemoteDeviceChange(mutableListOf(), mutableListOf())
        DeviceManager.get().onMeshDisband()
    }

    /**
     * Removes a matching entry from either map and tells DeviceManager for the matching kind.
     */
    private fun deleteDevice(deviceId: Int) {
        val iterator = allDroneDevices.entries.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.value.iDeviceID == deviceId) {
                iterator.remove()
                DeviceManager.get().removeDroneDevice(deviceId)
            }
        }
        val remoteIterator = allRemoteDevices.entries.iterator()
        while (remoteIterator.hasNext()) {
            val next = remoteIterator.next()
            if (next.value.iDeviceID == deviceId) {
                remoteIterator.remove()
                DeviceManager.get().removeRemoteDevice(deviceId)
            }
        }
    }

    /**
     * The flag is raised around the clear so broadcasts arriving meanwhile are dropped, then
     * lowered so the next broadcast repopulates.
     */
    override fun onStartNetMeshMatchResult() {
        SDKLog.e(TAG, "onStartNetMeshMatchResult success")
        meshDisband.set(true)
        clearAllDevices("startMesh")
        meshDisband.set(false)
    }

    /**
     * Re-checks the role against the ids stored by the latest broadcast.
     */
    override fun onCompleteNetMeshMatch() {
        SDKLog.i(TAG, "onCompleteNetMeshMatch")
        notifyRCRoleChange()
    }

    override fun onDeleteDeviceResult(deviceId: Int) {
        SDKLog.e(TAG, "onDeleteDeviceResult success")
        deleteDevice(deviceId)
    }

    /**
     * Only re-enables discovery; the maps are refilled by the next broadcast.
     */
    override fun onJoinDeviceResult() {
        SDKLog.e(TAG, "onJoinDeviceResult success")
        meshDisband.set(false)
    }

    override fun onMeshDisbandResult() {
        SDKLog.i(TAG, "onMeshDisbandResult success")
        meshDisband.set(true)
        clearAllDevices("DisbandMesh")
    }


    override fun onExitNetMeshResult() {
        SDKLog.i(TAG, "onExitNetMeshResult success")
        meshDisband.set(true)
        clearAllDevices("ExitMesh")
    }

    /**
     * A request id equal to the local controller id, or 0, renames and persists the local
     * controller name. Any other id with a non-null value renames the matching drone entry, and a
     * null request changes nothing.
     */
    override fun onRenameDeviceResult(editDeviceNameReq: EditDeviceNameReq?) {
        if (editDeviceNameReq?.deviceId == getLocalRCId() || editDeviceNameReq?.deviceId == 0) {
            editDeviceNameReq?.value?.let { refreshLocalRCName(it) }
        } else if (editDeviceNameReq?.deviceId == 0) {

        } else if (editDeviceNameReq?.value != null) {
            refreshDroneName(editDeviceNameReq.value, editDeviceNameReq.deviceId)
        }
    }

    /**
     * These return the base-class values that each applied broadcast overwrites.
     */
    internal fun getMaxDroneCount() = getMaxDroneNum()
    internal fun getMaxRcCount() = getMaxRcNum()

    internal fun getModemMode() = modemMode


    /**
     * Each listener gets its own mutable copies, so one listener changing its list does not affect
     * another; null lists are passed on as null.
     */
    internal fun notifyDroneDeviceChange(
        newList: List<IIxtetoDroneDevice>?,
        oldList: List<IIxtetoDroneDevice>?
    ) {
        SDKLog.i(
            TAG,
            "notifyDroneDeviceChange new=${newList?.size}, oldList=${oldList?.size}"
        )
        CopyOnWriteArrayList(meshDeviceChangedListener).forEach { listener ->
            this@NetMeshManager.runOnUiThread {
                listener.onDroneDeviceChanged(newList?.toMutableList(), oldList?.toMutableList())
            }
        }
    }

    internal fun notifyRemoteDeviceChange(
        newList: List<IIxtetoRemoteDevice>?,
        oldList: List<IIxtetoRemoteDevice>?
    ) {
        SDKLog.i(
            TAG,
            "notifyRemoteDeviceChange new=${newList?.size}, oldList=${oldList?.size}"
        )
        CopyOnWriteArrayList(meshDeviceChangedListener).forEach { listener ->
            this@NetMeshManager.runOnUiThread {
                listener.onRemoteDeviceChanged(newList?.toMutableList(), oldList?.toMutableList())
            }
        }
    }

    /**
     * Repeats of the same status are not re-sent until clearAllDevices resets lastMeshState.
     */
    private fun notifyMeshStateChange(state: DeviceNetworkStatusType) {
        SDKLog.i(TAG, "notifyMeshStateChange state=${state}, lastMeshState=${lastMeshState}")
        if (lastMeshState != state) {
            lastMeshState = state
            for (listener in CopyOnWriteArrayList(meshDeviceChangedListener)) {
                this@NetMeshManager.runOnUiThread {
                    listener.onMeshStateChanged(state)
                }
            }
        }
    }

    /**
     * Pending devices are resolved through DeviceManager by iDeviceID. Ones it does not know yet
     * are left out of this call but stay pending for later calls, and listeners are called
     * whenever anything is pending, even if nothing resolved.
     */
    private fun notifyDeviceAdd(deviceInfo: DeviceInfoBean?) {
        if (deviceInfo != null) newDeviceList.add(deviceInfo)
        SDKLog.i(TAG, "notifyDeviceAdd ${deviceInfo}, ${" size=${newDeviceList.size}"}")
        if (newDeviceList.isNotEmpty()) {
            val drones = arrayListOf<IIxtetoDroneDevice>()
            val remotes = arrayListOf<IIxtetoRemoteDevice>()
            newDeviceList.forEach {
                if (it.isDrone) {
                    val droneDevice = DeviceManager.get().getDroneDeviceById(it.iDeviceID)
                    if (droneDevice != null) drones.add(droneDevice)
                } else {
                    val remoteDevice = DeviceManager.get().getRemoteDeviceById(it.iDeviceID)
                    if (remoteDevice != null) remotes.add(remoteDevice)
                }
            }

            for (listener in CopyOnWriteArrayList(meshDeviceChangedListener)) {
                this@NetMeshManager.runOnUiThread {
                    listener.onDeviceAdd(drones, remotes)
                }
            }
        }
    }

    /**
     * The mode change goes only to DeviceManager, once per change, and not to mesh listeners.
     */
    private fun notifyModemModeChange() {
        val lastMode = lastModemMode
        val curMode = modemMode
        if (lastMode != curMode) {
            SDKLog.i(TAG, "notifyModemModeChange last=${lastMode}, cur=${curMode}")
            lastModemMode = modemMode
            DeviceManager.get().onModemModeChangeNotify(modemMode)
        }
    }

    /**
     * A null center sends nothing and leaves the snapshot as it was.
     */
    private fun notifyCenterNodeChange() {
        if (lastCenterNodeId != centerNodeId) {
            val newId = centerNodeId ?: return
            SDKLog.i(TAG, "notifyCenterNodeChange last=$lastCenterNodeId, cur=$newId")
            lastCenterNodeId = centerNodeId
            val device = DeviceManager.get().getDroneDeviceByNodeId(newId)
            CopyOnWriteArrayList(meshDeviceChangedListener).forEach {
                this@NetMeshManager.runOnUiThread {
                    it.onCenterDroneChange(device)
                }
            }
        }
    }

    /**
     * Sent on every applied broadcast, with no change check.
     */
    private fun notifyDiscoverReport() {
        CopyOnWriteArrayList(meshDeviceChangedListener).forEach {
            this@NetMeshManager.runOnUiThread {
                it.onDiscoverReport()
            }
        }
    }

    //通知主控的观察机
    private fun notifyMainWatchChanged() {
        // If the node id cannot be resolved yet, listeners get null and lastMainWatchId becomes
        // -1, so the next call looks it up again. For example, node 5 unknown sends null and
        // stores -1; the next broadcast with 5 differs from -1 and retries. Node 0 sends null and
        // stores 0.
        SDKLog.i(TAG, "notifyMainWatchChanged last=$lastMainWatchId, cur=$mainRcWatchNodeId")
        if (lastMainWatchId == mainRcWatchNodeId) return
        val device = DeviceManager.get().getDroneDeviceByNodeId(mainRcWatchNodeId)
        SDKLog.i(TAG, "notifyMainWatchChanged changed=true, $device")
        lastMainWatchId = mainRcWatchNodeId
        if (device == null && mainRcWatchNodeId != 0) {
            lastMainWatchId = -1
        }
        for (listener in CopyOnWriteArrayList(meshDeviceChangedListener)) {
            this@NetMeshManager.runOnUiThread {
                listener.onMainWatchChanged(device)
            }
        }
    }

    /**
     * Listeners hear only when the computed role differs from the one last reported.
     */
    private fun notifyRCRoleChange() {
        val newIsMain = isMainRC()
        SDKLog.i(TAG, "notifyRCRoleChange isMain=$isMain, curIsMain=$newIsMain")
        if (isMain != newIsMain) {
            isMain = newIsMain
            for (listener in CopyOnWriteArrayList(meshDeviceChangedListener)) {
                this@NetMeshManager.runOnUiThread {
                    listener.onRemoterRoleChange(newIsMain)
                }
            }
        }
    }

    /**
     * Each listener gets its own mutable copies of both lists.
     */
    private fun notifyGroupChange(
        groups: List<GroupDeviceInfoBean>,
        singleControlList: List<SingleDeviceBean>
    ) {
        CopyOnWriteArrayList(groupChangeListeners).forEach {
            this.runOnUiThread {
                it.onGroupListChange(groups.toMutableList(), singleControlList.toMutableList())
            }
        }
    }

    /**
     * Order is ignored: [3,1] and [1,3] compare equal after sorting, so no callback is made. The
     * snapshot is updated before the devices are resolved.
     */
    private fun notifyWatchDroneChange() {
        val startTime = SystemClock.elapsedRealtime()
        val watchChange = lastWatchIdList.size != watchIdList.size
                || watchIdList.sorted() != lastWatchIdList.sorted()
        SDKLog.i(
            TAG,
            "notifyWatchDroneChange: watchChange=${watchChange}, lastIds=${lastWatchIdList}, curIds=${watchIdList} "
        )
        if (!watchChange) return
        lastWatchIdList.clear()
        lastWatchIdList.addAll(watchIdList)
        val watchDeviceList = getWatchDroneDevices()
        CopyOnWriteArrayList(mWatchChangedListeners).forEach {
            this.runOnUiThread {
                it.onWatchChange(watchDeviceList)
            }
        }
        print(startTime, "notifyWatchDroneChange")
    }

    /**
     * A mode change alone triggers a callback even if the active ids are the same, and the ids are
     * compared sorted, as for watch changes.
     */
    private fun notifyControlModeChange() {
        val controlChange =
            lastControlMode != controlMode
                    || lastControlIdList.size != controlIdList.size
                    || lastControlIdList.sorted() != controlIdList.sorted()
        SDKLog.i(
            TAG,
            "notifyControlModeChange change=$controlChange, lastMode=${lastControlMode},curMode=${controlMode},lastIds=${lastControlIdList},curIds=${controlIdList}"
        )
        if (!controlChange) return
        lastControlMode = controlMode
        lastControlIdList.clear()
        lastControlIdList.addAll(controlIdList)
        val controlList = getControlDevices()
        CopyOnWriteArrayList(controlChangeListeners).forEach {
            this.runOnUiThread {
                it.onControlChange(controlMode, controlList)
            }
        }

    }

    /**
     * Matches each DeviceManager drone's deviceNumber() against watchIdList; the result keeps
     * DeviceManager's order.
     */
    private fun getWatchDroneDevices(): List<IIxtetoDroneDevice> {
        val droneList = DeviceManager.get().getDroneDevices()
        val watchDevices = mutableListOf<IIxtetoDroneDevice>()
        droneList.forEach { if (watchIdList.contains(it.deviceNumber())) watchDevices.add(it) }
        return watchDevices
    }

    internal fun getControlDevices(): List<IIxtetoDroneDevice> {
        val droneList = DeviceManager.get().getDroneDevices()
        val taskDevices = mutableListOf<IIxtetoDroneDevice>()
        droneList.forEach { if (controlIdList.contains(it.deviceNumber())) taskDevices.add(it) }
        return taskDevices
    }

    /**
     * Uses each device's own isSingle() rather than singleList.
     */
    internal fun getSingleDevices(): List<IIxtetoDroneDevice> {
        val droneList = DeviceManager.get().getDroneDevices()
        return droneList.filter { it.isSingle() }
    }

    /**
     * Builds one GroupDeviceData per groupList entry, with members matched by node id. The leader
     * is the first member reporting isLeader, or null, and a group whose nodes are unknown to
     * DeviceManager gets no members.
     */
    internal fun getGroups(): List<GroupDeviceData> {
        val droneList = DeviceManager.get().getDroneDevices()
        val list = mutableListOf<GroupDeviceData>()
        groupList.forEach {
            val ids = it.deviceNodeIdsList
            val leader = droneList.find { drone -> ids.contains(drone.getNodeId()) && drone.isLeader() }
            val groupDevices = mutableListOf<IIxtetoDroneDevice>()
            droneList.forEach { drone -> if (ids.contains(drone.getNodeId())) groupDevices.add(drone) }
            val groupData = GroupDeviceData(it.id, it.name, it.active, leader, groupDevices)
            list.add(groupData)
        }
        return list
    }


    /**
     * Adding a listener twice has no effect.
     */
    internal fun addChangedListener(listener: IMeshDeviceChangedListener) {
        if (!meshDeviceChangedListener.contains(listener)) {
            meshDeviceChangedListener.add(listener)
        }
    }

    internal fun removeChangedListener(listener: IMeshDeviceChangedListener) {
        meshDeviceChangedListener.remove(listener)
    }

    internal fun addWatchChangedListener(listener: IWatchDroneListener) {
        if (!mWatchChangedListeners.contains(listener)) {
            mWatchChangedListeners.add(listener)
        }
    }

    internal fun removeWatchChangedListener(listener: IWatchDroneListener) {
        mWatchChangedListeners.remove(listener)
    }

    internal fun addControlChangedListener(listener: IControlDroneListener) {
        if (!controlChangeListeners.contains(listener)) {
            controlChangeListeners.add(listener)
        }
    }

    internal fun removeControlChangedListener(listener: IControlDroneListener) {
        controlChangeListeners.remove(listener)
    }

    internal fun addGroupMeshChangeListener(listener: IGroupChangeListener) {
        if (!groupChangeListeners.contains(listener)) {
            groupChangeListeners.add(listener)
        }
    }

    internal fun removeGroupChangeListener(listener: IGroupChangeListener) {
        groupChangeListeners.remove(listener)
    }

    /**
     * A fresh list with drones first, then controllers, and only entries with a non-zero id.
     */
    override fun getAllMeshDeviceList(): List<DeviceInfoBean> {
        val list = arrayListOf<DeviceInfoBean>()
        for (entry in allDroneDevices.entries.iterator()) {
            list.add(entry.value)
        }

        for (entry in allRemoteDevices.entries.iterator()) {
            list.add(entry.value)
        }
        return list
    }


    /**
     * On the main thread the action runs at once, before the notifier returns; from other threads
     * it is posted to the main handler.
     */
    private fun runOnUiThread(action: Runnable) {
        if (isMainThread()) {
            action.run()
        } else {
            mHandler.post(action)
        }
    }

    private fun print(startTime: Long, tag: String) {
        if (LogCfg.DEBUG) {
            val spendTime = SystemClock.elapsedRealtime() - startTime
            SDKLog.d("TimeLog", "[${tag}][spend=${spendTime}]")
        }
    }

    private fun isMainThread(): Boolean {
        return Thread.currentThread() == Looper.getMainLooper().thread
    }

    /**
     * Returns the live list rather than a copy, so a caller holding it sees each later rebuild.
     */
    override fun getDroneDeviceInfoList(): CopyOnWriteArrayList<DeviceInfoBean> {
        return droneInfoList
    }

    override fun getRemoterDeviceInfoList(): CopyOnWriteArrayList<DeviceInfoBean> {
        return remoterInfoList
    }

    /**
     * Hands out this instance as its IGroupMeshApi.
     */
    internal fun getGroupMeshApi(): IGroupMeshApi {
        return this
    }

}
