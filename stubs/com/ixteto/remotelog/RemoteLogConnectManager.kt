// Stand-in for the drone SDK's RemoteLogConnectManager (debug log link to the vendor's log tool): nothing to connect to here.
package com.ixteto.remotelog

class RemoteLogConnectManager private constructor() {

    companion object {
        private val instance by lazy { RemoteLogConnectManager() }

        @JvmStatic
        fun getInstance_(): RemoteLogConnectManager = instance
    }

    fun openConnection() {}
}
