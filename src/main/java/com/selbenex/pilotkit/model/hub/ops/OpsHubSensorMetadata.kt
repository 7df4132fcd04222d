/*
 * Describes a hub sensor's identity, server endpoints, relay servers, room credentials and pilot,
 * and turns them into a StreamingConfig for the streaming layer.
 */
package com.selbenex.pilotkit.model.hub.ops

import com.selbenex.pilotkit.model.IceServerDocument
import com.selbenex.pilotkit.model.streaming.STUNServerConfig
import com.selbenex.pilotkit.model.streaming.StreamingConfig
import com.selbenex.pilotkit.model.streaming.TURNServerConfig

interface OpsHubSensorMetadata {
    val id: String
    val serial: String?
    val model: String
    val manufacturer: String?
    val serverUrl: String
    val port: Int
    /**
     * Kept as a nullable string and passed straight to StreamingConfig.rtspPort, unlike port,
     * which is an Int.
     */
    val rtspPort: String?
    val STUNServers: List<STUNServerConfig>
    val TURNServers: List<TURNServerConfig>
    val bitrateCeiling: Int?
    val roomId: Long
    val hubDroneId: String?
    val hubMissionId: String?
    val serverToken: String
    val secret: String
    val pilotId: String
    val pilotName: String?
    val organizationId: String?
    val iceServers: List<IceServerDocument>?
    val connected: Boolean
    val lastConnected: Long?
    val imagePath: String?

    fun toStreamingConfig(): StreamingConfig {
        // A null bitrateCeiling becomes 256 * 1024 = 262144. Each STUN address, and each TURN
        // address, username and credential, is trimmed through copy before being handed over.
        return StreamingConfig(
            serverAddress = serverUrl,
            token = serverToken,
            bitrateCeiling = bitrateCeiling ?: 256 * 1024,
            port = port,
            stunServers = STUNServers.map { it.copy(address = it.address.trim()) },
            turnServers = TURNServers.map {
                it.copy(address = it.address.trim(), credential = it.credential.trim(), username = it.username.trim())
            },
            roomId = roomId,
            roomSecret = secret,
            rtspPort = rtspPort
        )
    }
}
