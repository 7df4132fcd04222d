/*
 * Receives geofence commands on the Mode4Channel.GeofenceCommand channel, wrapping each raw text
 * payload in a GeofenceCommand.
 */
package com.selbenex.pilotcore.model.hub.dsr.client.channel

import com.selbenex.pilotkit.model.hub.dsr.command.GeofenceCommand
import org.webrtc.PeerConnection

class GeofenceCommandChannel(
    peerConnection: PeerConnection
) : BaseDsrCommandChannel<GeofenceCommand>(
    peerConnection,
    Mode4Channel.GeofenceCommand,
    GeofenceCommand::class.java
) {

    override fun handleMessage(data: String): GeofenceCommand = GeofenceCommand(data)
}
