/*
 * Declares a payload manager with init and destroy around a set of basic-info listeners, each told
 * which drone device a PayloadInfoBean belongs to.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.PayloadInfoBean

interface IPayloadManager {

    fun init()

    fun addPayloadBasicInfoListener(listener: IPayloadBasicInfoListener)
    fun removePayloadBasicInfoListener(listener: IPayloadBasicInfoListener)

    fun clearAllPayloadBasicInfoListener()

    interface IPayloadBasicInfoListener {

        fun onPayloadBasicInfoChanged(
            device: IIxtetoDroneDevice,
            payloadBasicInfo: PayloadInfoBean
        )
    }

    fun destroy()
}
