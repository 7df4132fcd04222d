// Stand-in for the drone SDK's PayloadDeviceListener: follows one drone's payload list key and hands on each payload's info.
package com.ixteto.drone.sdk.vmodelx.module.payload.listener

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.PayloadKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.KeyTools
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.PayloadInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.PayloadListBean

class PayloadDeviceListener(
    private val drone: IIxtetoDroneDevice,
    private val onChange: (IIxtetoDroneDevice, PayloadInfoBean) -> Unit,
) {
    private val key = KeyTools.createKey(PayloadKey.keyAccessPayloadList)

    private val listener = object : CommonCallbacks.KeyListener<PayloadListBean?> {
        override fun onValueChange(oldValue: PayloadListBean?, newValue: PayloadListBean?) {
            newValue?.payloadList?.forEach { onChange(drone, it) }
        }
    }

    init {
        drone.getKeyManager().listen(key, listener)
    }

    fun destroy() {
        drone.getKeyManager().cancelListen(key, listener)
    }
}
