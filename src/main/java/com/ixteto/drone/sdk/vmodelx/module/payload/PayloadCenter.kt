/*
 * Holds one process-wide payload center that keeps a payload manager per payload index. init first
 * destroys any manager stored under UP, then stores and initializes a fresh UpPayloadManager, so
 * calling init again leaves one live manager. getPayloadManager exposes the live map.
 */
package com.ixteto.drone.sdk.vmodelx.module.payload

import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.interfaces.IPayloadCenter
import com.ixteto.drone.sdk.vmodelx.interfaces.IPayloadManager
import kotlin.jvm.JvmStatic

class PayloadCenter : IPayloadCenter {

    companion object {
        const val TAG = "PayloadCenter"

        @JvmStatic
        fun get() = Holder.instance
    }

    class Holder {
        companion object {
            val instance = PayloadCenter()
        }
    }

    /**
     * Only UP is filled by this class, and getPayloadManager returns this mutable map itself
     * rather than a copy.
     */
    private val payloadManagerMap: MutableMap<PayloadIndexType, IPayloadManager> = mutableMapOf()

    override fun init() {
        SDKLog.i(TAG, "PayloadCenter init ")
        payloadManagerMap.remove(PayloadIndexType.UP)?.run { this.destroy() }
        payloadManagerMap[PayloadIndexType.UP] = UpPayloadManager().also {
            it.init()
        }
    }

    override fun getPayloadManager(): Map<PayloadIndexType, IPayloadManager> {
        return payloadManagerMap
    }


}
