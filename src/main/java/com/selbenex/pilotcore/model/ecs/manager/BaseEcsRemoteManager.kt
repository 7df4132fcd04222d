/*
 * Streams the connected remote controller's remote-link and video-link levels, as percent values,
 * into two data channels on a WebRTC peer connection. Both bindings build on one connected-remote
 * stream and use switchMap, so a newly connected remote replaces the old one's level stream.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.extension.bind
import com.selbenex.pilotcore.model.hub.dsr.client.channel.Mode2Channel
import com.selbenex.pilotkit.manager.remotecontroller.RemoteControllerManager
import com.selbenex.pilotkit.model.ecs.aircraft.EcsRemoteManager
import com.selbenex.pilotkit.model.hub.dsr.client.channel.DsrDataChannel
import com.selbenex.pilotkit.model.remotecontroller.RemoteController
import io.reactivex.rxjava3.core.Observable
import org.webrtc.PeerConnection

class BaseEcsRemoteManager(remoteControllerManager: RemoteControllerManager<out RemoteController>) :
    EcsRemoteManager,
    PilotCoreComponent {

    private val activeRemote: Observable<out RemoteController> = remoteControllerManager.connected

    override fun bindToConnection(connection: PeerConnection) : List<DsrDataChannel> {

        // If no remote ever connects, neither channel receives any values.
        val remoteSingnal = connection.bind(Mode2Channel.RemoteSignal, activeRemote.switchMap { remote ->
            remote.remoteLevel
        }.map {
            it.percent
        })

        val videoSignal = connection.bind(Mode2Channel.VideoSignal, activeRemote.switchMap { remote ->
            remote.videoLevel
        }.map {
            it.percent
        })

        // The list holds the remote-signal channel first, then the video-signal channel.
        return listOf(remoteSingnal, videoSignal)
    }

    override fun destroy() {
    }
}
