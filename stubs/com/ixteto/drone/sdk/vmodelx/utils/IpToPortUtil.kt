// Stand-in for the drone SDK's IpToPortUtil: on a mesh each drone's ports are the base ports plus the last number of its IP address.
package com.ixteto.drone.sdk.vmodelx.utils

import com.ixteto.drone.sdk.pbprotocol.interaction.config.Config

object IpToPortUtil {
    fun droneSendPort(ip: String): Int = Config.DRONE_SEND_PORT + hostNumber(ip)

    fun droneUpgradePort(ip: String): Int = Config.UPGRADE_DRONE_SEND_PORT + hostNumber(ip)

    private fun hostNumber(ip: String): Int = ip.substringAfterLast('.').toIntOrNull() ?: 0
}
