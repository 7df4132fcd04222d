/*
 * Carries a sensor's hub, pilot and streaming-server fields as a data class, and splits its
 * optional ice server list into STUN and TURN configurations for streaming.
 */
package com.selbenex.pilotcore.model.hub.ops

import com.selbenex.pilotkit.model.IceServerDocument
import com.selbenex.pilotkit.model.hub.ops.OpsHubSensorMetadata
import com.selbenex.pilotkit.model.streaming.STUNServerConfig
import com.selbenex.pilotkit.model.streaming.StreamingConfig
import com.selbenex.pilotkit.model.streaming.TURNServerConfig

data class SerializableOpsHubSensorMetadata(
    override val id: String,
    override val manufacturer: String?,
    override val serial: String?,
    override val model: String,
    override val imagePath: String?,
    override val hubDroneId: String?,
    override val hubMissionId: String?,
    override val pilotName: String?,
    override val pilotId: String,
    override val lastConnected: Long?,
    override val organizationId: String?,
    override val connected: Boolean,
    override val serverUrl: String,
    override val port: Int,
    override val bitrateCeiling: Int?,
    override val serverToken: String,
    override val roomId: Long,
    override val secret: String,
    override val iceServers: List<IceServerDocument>?,
    override val rtspPort: String?
) : OpsHubSensorMetadata {
    /**
     * Defers entirely to the interface's default body, so this override changes no behavior.
     */
    override fun toStreamingConfig(): StreamingConfig {
        return super.toStreamingConfig()
    }

    // Ice servers without a credential are STUN servers
    override val STUNServers: List<STUNServerConfig>
        get() = iceServers?.mapNotNull {
            // A credential-less entry becomes STUN whatever its username, and a null iceServers
            // list yields an empty list rather than null.
            if (it.credential == null)
                STUNServerConfig(address = it.urls)
            else
                null
        }
            ?: emptyList()

    // Ice servers with both a credential and a username are TURN servers
    override val TURNServers: List<TURNServerConfig>
        get() = iceServers?.mapNotNull {
            // An entry with a credential but a null username lands in neither list, since it fails
            // this check and is also excluded from STUN; entries with both become TURN, reusing
            // urls as the address.
            it.credential?.let { credential ->
                it.username?.let { username ->
                    TURNServerConfig(
                        address = it.urls,
                        username = username,
                        credential = credential
                    )
                }
            }
        }
            ?: emptyList()
}
