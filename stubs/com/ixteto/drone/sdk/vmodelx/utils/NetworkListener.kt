// Stand-in for the drone SDK's internet connectivity listener NetworkListener.
package com.ixteto.drone.sdk.vmodelx.utils

interface NetworkListener {
    fun onNetConnectChanged(netConnect: Boolean)
}
