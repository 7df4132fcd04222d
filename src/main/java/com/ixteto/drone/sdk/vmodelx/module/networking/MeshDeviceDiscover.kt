/*
 * Receives mesh network status packets over a LAN TCP socket and decodes them into a
 * MeshDeviceBean. It then hands that bean to one device-info notifier and to any number of
 * discover listeners. A single process-wide instance is reached through get(). openConnection
 * stores the notifier and connects a lazily created socket whose callback routes each received
 * byte array into processData. processData parses the outer message, unpack decodes its payload
 * into group and device beans, and invalid mesh packets are dropped before delivery. Connection
 * changes and packet processing synchronize on the same instance, so they never overlap.
 */
package com.ixteto.drone.sdk.vmodelx.module.networking

import ixteto.protocol.IxtetoMessageOuterClass
import ixteto.protocol.DeviceGateway
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.BaseProtoMsg
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.HeaderType
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.enums.ModemModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.GroupInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.MeshDeviceBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh.MeshPairStateEnum
import com.ixteto.drone.sdk.vmodelx.module.networking.bean.DeviceInfoBean
import com.ixteto.drone.sdk.vmodelx.module.networking.callback.DeviceInfoChangedNfy
import com.ixteto.drone.sdk.vmodelx.module.networking.callback.ILanTcpRecvCallback
import com.ixteto.drone.sdk.vmodelx.module.networking.callback.IMeshDiscoverListener
import com.ixteto.drone.sdk.vmodelx.module.networking.connect.tcp.LanTcpSocket
import java.util.concurrent.CopyOnWriteArrayList

class MeshDeviceDiscover {

    /**
     * Copy-on-write lets listeners be added or removed while processData iterates, because forEach
     * walks a snapshot rather than throwing on concurrent modification.
     */
    private val mDiscoverListener = CopyOnWriteArrayList<IMeshDiscoverListener>()
    /**
     * Holds a single notifier that each openConnection replaces. It is null until the first
     * openConnection, and processData then skips it.
     */
    private var mDeviceInfoChanged: DeviceInfoChangedNfy? = null

    /**
     * Rebuilt by every successful unpack with the devices of the latest packet, in the order the
     * packet lists them.
     */
    private val mDeviceList = mutableListOf<DeviceInfoBean>()

    /**
     * The instance is created when Holder is first accessed, and every later call returns that
     * same object.
     */
    object Holder {
        @JvmStatic
        private val instance = MeshDeviceDiscover()
        fun getInstance() : MeshDeviceDiscover {
            return instance
        }
    }

    companion object {
        const val TAG = "NetMesh-Discover"
        const val CLASS_NAME = "MeshDeviceDiscover"

        fun get()= Holder.getInstance()
    }

    private var tcpSocket: LanTcpSocket? = null

    @Synchronized
    fun openConnection(listener: DeviceInfoChangedNfy) {
        // Closes whatever the shared socket currently has open before the new notifier is stored
        // and connect is called again.
        closeConnection()
        SDKLog.i(TAG, "openConnection")
        mDeviceInfoChanged = listener
        getLanTcpSocket().connect()
    }

    @Synchronized
    fun closeConnection() {
        SDKLog.i(TAG, "closeConnection")
        // Goes through getLanTcpSocket, so calling this before any connection still creates the
        // socket object.
        getLanTcpSocket().closeConnection()
    }

    @Synchronized
    fun resetConnection() {
        SDKLog.i(TAG, "resetConnection")
        // Unlike openConnection, this keeps the stored notifier and only cycles the same socket.
        closeConnection()
        getLanTcpSocket().connect()
    }

    fun addDiscoverListener(listener: IMeshDiscoverListener) {
        mDiscoverListener.add(listener)
    }

    fun removeDiscoverListener(listener: IMeshDiscoverListener) {
        mDiscoverListener.remove(listener)
    }

    @Synchronized
    private fun getLanTcpSocket(): LanTcpSocket {
        if (tcpSocket == null) {
            tcpSocket = LanTcpSocket(callBack)
        }
        return tcpSocket!!
    }

    /**
     * Although declared below getLanTcpSocket, this is initialized during construction, so it is
     * already set before any method can build the socket.
     */
    private val callBack = object : ILanTcpRecvCallback {

        override fun onConnect() {
            SDKLog.i(TAG, "MeshDeviceDiscover socket onConnect.")
        }

        override fun onDisconnect() {
            SDKLog.i(TAG, "MeshDeviceDiscover socket onDisconnect.")
        }

        override fun onReconnect() {
            SDKLog.i(TAG, "MeshDeviceDiscover socket onReconnect.")
        }

        // Any exception from parsing, the notifier or a listener is caught and logged here, so a
        // bad packet never propagates back into the socket's receive path.
        override fun getRecData(data: ByteArray) {
            try {
                processData(data)
            } catch (e: Exception) {
                e.printStackTrace()
                SDKLog.e(TAG, "MeshDeviceDiscover parser receiver data error：${e}")
                e.printStackTrace()
            }
        }
    }

    @Synchronized
    private fun processData(data: ByteArray) {

        // parseFrom throws on malformed bytes, and that exception reaches the catch in getRecData.
        // unpack instead returns null when the inner payload fails, which leads to the null log
        // below.
        val meshData = unpack(IxtetoMessageOuterClass.IxtetoMessage.parseFrom(data))

        meshData?.let {
            // In mesh mode a packet without drone or RC capacity is discarded
            if (it.modemMode == ModemModeEnum.MESH_MODE) {
                // For example, a MESH_MODE packet with maxDroneNum 4 and maxRcNum 0 is dropped.
                // Packets in any other modem mode pass whatever their counts.
                if (it.maxDroneNum == 0 || it.maxRcNum == 0) {
                    SDKLog.i(TAG, "MeshDeviceDiscover invalidate meshData return :$it")
                    return
                }
            }

            // Sorts ascending by nodeId in place, e.g. node ids 5, 2, 9 become 2, 5, 9. The
            // notifier and listeners therefore all see the sorted order.
            it.deviceList.sortWith { o1, o2 -> o1.nodeId - o2.nodeId }

            SDKLog.i(TAG, "MeshDeviceDiscover================================================")
            SDKLog.i(TAG, it.toString())
            SDKLog.i(TAG, "MeshDeviceDiscover================================================")

            // The notifier is called before the discover listeners and receives only the device
            // list, not the group or mode data.
            mDeviceInfoChanged?.onDeviceInfoChanged(false, it.deviceList)

            mDiscoverListener.forEach { listener ->
                listener.onDiscover(it)
            }

        } ?: SDKLog.e(TAG, "MeshDeviceDiscover discover data is null.")

    }

    /**
     * Copies the header of a message into a BaseProtoMsg, swapping ids so the sender's sourceId
     * becomes the target and its deviceId the source. Returns null when msg is null or has no head
     * data.
     */
    private fun transformResponseMsg(msg: IxtetoMessageOuterClass.IxtetoMessage?): BaseProtoMsg? {
        var protoMsg: BaseProtoMsg? = null
        if (msg != null && msg.hasHeadData()) {
            val it = msg.headData
            try {
                val result = BaseProtoMsg()
                protoMsg = result
                return result.run {
                    targetDeviceId = it.sourceId
                    sourceDeviceId = it.deviceId

                    // The raw header type number is matched against four known values. Any other
                    // number, such as one added later by the device, becomes UNKNOWN.
                    when (it.headType) {
                        HeaderType.HEAD_TYPE_NEED_REPORT.value -> {
                            headType = HeaderType.HEAD_TYPE_NEED_REPORT
                        }
                        HeaderType.FIXED_FREQUENCY_REPORT.value -> {
                            headType = HeaderType.FIXED_FREQUENCY_REPORT
                        }
                        HeaderType.RESPONSE.value -> {
                            headType = HeaderType.RESPONSE
                        }
                        HeaderType.REQUEST.value -> {

                            headType = HeaderType.REQUEST

                        }
                        else -> {
                            headType = HeaderType.UNKNOWN
                        }
                    }

                    version = it.version
                    componentId = it.componentId
                    subComponentId = it.subComponentId
                    token = it.token
                    messageSequence = it.messageSequence
                    timeStamp = it.timeStamp
                    ixtetoMessage = msg
                    this
                }
            } catch (e: Exception) {
                SDKLog.e(TAG, "MeshDeviceDiscover Parse BaseProtoMsg error :${e.message}")
                e.printStackTrace()
                // Returns the partly filled object created before the failure, not null.
                return protoMsg
            }
        }
        return protoMsg
    }

    private fun unpack(message: IxtetoMessageOuterClass.IxtetoMessage?): MeshDeviceBean? {
        try {
            // Any failure here, including a missing message or payload, is caught below and yields
            // null.
            val meshDevices = DeviceGateway.MeshDevices.parseFrom(message?.data?.value)
            // Cleared only after the payload parsed, so a failed parse leaves the previous device
            // list in place.
            mDeviceList.clear()

            val groupList = mutableListOf<GroupInfoBean>()
            for (i in 0 until meshDevices.groupListCount) {
                val groupBean = meshDevices.getGroupList(i)
                val groupInfoBean = GroupInfoBean(
                    id = groupBean.id,
                    name = groupBean.name,
                    active = groupBean.active,
                    deviceNodeIdsList = groupBean.deviceNodeIdsList
                )
                groupList.add(groupInfoBean)
            }

            val deviceList = mutableListOf<DeviceInfoBean>()
            for (i in 0 until meshDevices.deviceListCount) {
                val deviceInfo = meshDevices.getDeviceList(i)
                val deviceInfoBean = DeviceInfoBean()
                deviceInfoBean.sDeviceID = deviceInfo.deviceID
                deviceInfoBean.deviceName = deviceInfo.deviceName
                // Runs after sDeviceID and deviceName are assigned and before the remaining fields
                // are copied.
                deviceInfoBean.updateIdeviceId()
                deviceInfoBean.deviceType = deviceInfo.deviceType
                deviceInfoBean.ip = deviceInfo.ipAddress
                deviceInfoBean.networkNodeType = deviceInfo.networkNodeType
                deviceInfoBean.bizNodeType = deviceInfo.bizNodeType
                deviceInfoBean.nodeId = deviceInfo.nodeId
                deviceInfoBean.groupID = deviceInfo.groupID
                // Each integer flag is true only when it is exactly 1, so 0, 2 or -1 all become
                // false.
                deviceInfoBean.active = deviceInfo.active == 1
                deviceInfoBean.isLocal = deviceInfo.local == 1
                deviceInfoBean.watched = deviceInfo.isWatched == 1
                deviceInfoBean.isLeader = deviceInfo.isLeader == 1
                deviceInfoBean.isOnline = deviceInfo.isOnline == 1
                deviceInfoBean.realDeviceID = deviceInfo.realDeviceID
                deviceList.add(deviceInfoBean)
                mDeviceList.add(deviceInfoBean)
            }

            // The raw modem mode and mesh status numbers are turned into enums through findEnum,
            // and the result feeds the mesh-mode check in processData.
            return MeshDeviceBean(
                controlType = meshDevices.controlType,
                mainRcWatch = meshDevices.mainRcWatch,
                groupList = groupList,
                deviceList = deviceList,
                maxDroneNum = meshDevices.maxDroneNum,
                maxRcNum = meshDevices.maxRcNum,
                modemMode = ModemModeEnum.findEnum(meshDevices.curModemMode),
                meshPair = MeshPairStateEnum.findEnum(meshDevices.meshStatus)
            )
        } catch (e: Exception) {
            SDKLog.e(TAG, "MeshDeviceDiscover Parse unpack error :${e.message}")
            e.printStackTrace()
            return null
        }
    }
}
