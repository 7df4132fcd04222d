// Stand-in for the drone SDK's remote controller data client RCClientDataImpl: no remote controller service here, so it connects to nothing and packets go nowhere.
package com.ixteto.IxtetoNet.core.connection

class RCClientDataImpl private constructor() {
    companion object {
        private val instance = RCClientDataImpl()

        @JvmStatic
        fun getInstance(): RCClientDataImpl = instance
    }

    private var dataCallback: ILiveDeckParamsListener? = null

    fun connect() {
    }

    fun setDataCallback(callback: ILiveDeckParamsListener?) {
        dataCallback = callback
    }

    @Suppress("UNUSED_PARAMETER")
    fun sendPacket(packet: String) {
    }
}
