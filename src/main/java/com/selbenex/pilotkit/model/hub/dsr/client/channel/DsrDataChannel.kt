/*
 * Describes a named data channel with open, close, pause and resume controls, observable WebRTC
 * state and open status, and generic sending.
 */
package com.selbenex.pilotkit.model.hub.dsr.client.channel

import io.reactivex.rxjava3.core.Observable

import org.webrtc.DataChannel

interface DsrDataChannel {

    val name: String

    val channelState: Observable<DataChannel.State>
    fun open()

    fun close()

    val isOpen: Observable<Boolean>
    fun pause()

    fun resume()

    fun initializeChannel()

    fun <T> send(value: T)
}
