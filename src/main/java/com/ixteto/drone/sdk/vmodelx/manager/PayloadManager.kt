/*
 * Keeps the latest payload list reported by the drone and answers lookups against it. Two
 * listeners feed it, both registered in init: a key listener on the payload-list key, and a
 * per-drone device listener that also files each list by device number. Lookups read only the
 * single latest list, whichever drone sent it, so they return null until some list has arrived.
 */
package com.ixteto.drone.sdk.vmodelx.manager

import android.util.Base64
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.payload.ChannelTopicMessageBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.PayloadKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.KeyTools
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.ext.create
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.ext.listen
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.PayloadInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.PayloadListBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.enums.PayloadType

class PayloadManager {
    companion object {
        const val TAG = "PayloadManager"
        /**
         * Creating this shared instance runs init and registers every listener; any further
         * PayloadManager would register a second set.
         */
        val payloadManager: PayloadManager = PayloadManager()
    }

    /**
     * Latest list from either listener, replaced as a whole on each report, so with two drones the
     * last to report wins.
     */
    private var payloadListBean: PayloadListBean? = null

    /** Payload list reported per device number. */
    private val payloadListMap: MutableMap<Int, PayloadListBean> = mutableMapOf()

    init {
        PayloadKey.keyAccessPayloadList.create().listen {
            // The key listener may deliver null, which clears the list, and later lookups then
            // return null.
            payloadListBean = it
            it?.payloadList?.forEach { bean ->
                SDKLog.d(TAG, " payloadType is ${bean.payloadType}  payloadInfoBean $bean")
            }
        }
        initPayloadListener()
    }

    private fun initPayloadListener() {
       DeviceManager.deviceManager.addDroneDevicesListener(KeyTools.createKey(PayloadKey.keLowSpeedDataListener),
            object : DeviceManager.KeyManagerListenerCallBack {
                override fun onListenerValueChanged(value: DeviceManager.DeviceListenerResult<*>) {
                    (value.result as? ChannelTopicMessageBean)?.let {
                        "deviceNumber:${value.drone.deviceNumber()},droneSn:${value.drone.getDroneSn()},\n" +
                                "----------:info:ChannelTopicMessageBean:begin---------------------\n" +
                                "lid:${it.topicType},srcNodeId:${it.srcNodeId},data:${it.data},\n" +
                                "----------:info:ChannelTopicMessageBean:end----------------------\n"
                        it.data.value.toByteArray().let { array ->
                            Base64.encodeToString(array, Base64.DEFAULT)
                        }
                    }

                }

            })
        DeviceManager.deviceManager.addDroneDevicesListener(KeyTools.createKey(PayloadKey.keyAccessPayloadList),
            object : DeviceManager.KeyManagerListenerCallBack {
                override fun onListenerValueChanged(value: DeviceManager.DeviceListenerResult<*>) {
                    (value.result as? PayloadListBean)?.let {
                        // Keyed by device number, so a later report from the same drone replaces
                        // its earlier entry; nothing here removes entries.
                        payloadListMap[value.drone.deviceNumber()] = it
                        payloadListBean = it
                    }
                }

            })
    }

    private fun getPayLoadList(): List<PayloadInfoBean>? {
        return payloadListBean?.payloadList
    }

    fun getAllDeviceNumbers(): List<Int> {
        // Copies the keys so callers don't see later changes to the map.
        return payloadListMap.keys.toList()
    }

    /**
     * Returns the first entry whose type matches and whose isOnline is exactly 1; for entries
     * [type 2 offline, type 2 online] it returns the second.
     */
    fun getPayLoadInfo(payloadType: PayloadType): PayloadInfoBean? {
        if (getPayLoadList().isNullOrEmpty()) {
            return null
        }
        getPayLoadList()?.forEach { bean ->
            if (payloadType.value == bean.payloadType && bean.isOnline == 1) {
                // This return leaves getPayLoadInfo itself, not just the forEach lambda.
                return bean
            }
        }
        return null
    }

    /**
     * Same lookup by the raw type number, for callers holding no PayloadType.
     */
    fun getPayLoadInfo(payloadType: Int): PayloadInfoBean? {
        if (getPayLoadList().isNullOrEmpty()) {
            return null
        }
        getPayLoadList()?.forEach { bean ->
            if (payloadType == bean.payloadType && bean.isOnline == 1) {
                return bean
            }
        }
        return null
    }

    fun getPayLoadVersion(payloadType: PayloadType): String? {
        // Null both when no online payload of that type exists and when its version is null.
        return getPayLoadInfo(payloadType)?.payloadVersion
    }

}
