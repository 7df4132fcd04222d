/*
 * Keeps the latest value from a source observable and, while the data channel is open, resends it
 * every timerMs milliseconds. The BehaviorSubject separates the source's pace from the timer's.
 * onOpen ties the timer to the channel state, and close completes the subject before the base
 * teardown.
 */
package com.selbenex.pilotcore.model.hub.dsr.client.channel

import com.selbenex.pilotkit.model.hub.dsr.client.channel.ChannelConfig
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.subjects.BehaviorSubject
import org.webrtc.DataChannel
import org.webrtc.PeerConnection

class BaseDsrComponentChannel<T : Any>(
    peer: PeerConnection,
    name: String,
    channelId: Int,
    private val timerMs: Long,
    observable: Observable<T>
) : AbstractDsrDataChannel(
    peer,
    ChannelConfig(name, DataChannel.Init().apply {
        id = channelId
        /**
         * Lost or reordered messages are tolerable because the latest value is resent on each
         * tick. Negotiated means both peers must agree on channelId in advance.
         */
        maxRetransmits = 0
        ordered = false
        negotiated = true
    })
) {

    private val cachedObservable: BehaviorSubject<T> = BehaviorSubject.create()

    init {
        disposables += cachedObservable.subscribe()
        disposables += observable.subscribe(cachedObservable::onNext)
    }

    constructor(
        peer: PeerConnection,
        channel: Mode2Channel,
        timerMs: Long,
        observable: Observable<T>
    ) : this(
        peer,
        channel.id,
        channel.value,
        timerMs,
        observable
    )

    override fun close() {
        cachedObservable.onComplete()
        super.close()
    }

    override fun onOpen() {
        disposables += channelState.subscribe { state ->
            timer = if (state == DataChannel.State.OPEN) {
                startTimer(timerMs) {
                    // Nothing is sent until the source has emitted at least once.
                    cachedObservable.value?.let { value -> send(value) }
                }
            } else {
                timer?.dispose()
                null
            }
        }
    }

    override fun onMessage(buffer: DataChannel.Buffer) = Unit
}
