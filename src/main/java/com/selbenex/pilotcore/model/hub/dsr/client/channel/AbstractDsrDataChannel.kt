/*
 * Wraps one WebRTC data channel on a peer connection and turns outgoing values into text messages
 * for it. open creates the channel once through initializeChannel, registers this object as its
 * observer, enables sending and then runs the subclass hook onOpen. State callbacks from the
 * channel are pushed into channelState, from which isOpen is derived, and subclasses react to that
 * state and call send, optionally from a repeating timer built with startTimer. close works on the
 * lateinit channel, so it needs initializeChannel to have run first.
 */
package com.selbenex.pilotcore.model.hub.dsr.client.channel

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.hub.dsr.client.channel.ChannelConfig
import com.selbenex.pilotkit.model.hub.dsr.client.channel.DsrDataChannel
import com.selbenex.pilotkit.model.log.Log
import com.selbenex.pilotkit.service.system.Serializer
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import org.webrtc.DataChannel
import org.webrtc.PeerConnection

abstract class AbstractDsrDataChannel(
    private val peer: PeerConnection,
    private val channelConfig: ChannelConfig
) : DsrDataChannel, DataChannel.Observer, PilotCoreComponent {
    protected val disposables: CompositeDisposable = CompositeDisposable()
    private lateinit var dataChannel: DataChannel
    /**
     * Starts at CLOSED so subscribers get a value before the channel reports any state, and it
     * replays the latest state to each new subscriber.
     */
    override val channelState: BehaviorRelay<DataChannel.State> = BehaviorRelay.createDefault(DataChannel.State.CLOSED)

    final override val isOpen: Observable<Boolean> = Observable.wrap(channelState.map { it == DataChannel.State.OPEN })

    override val name: String
        get() = channelConfig.name
    protected var timer: Disposable? = null
    protected var enabled = false
    /**
     * Set on the first initializeChannel and never cleared, so each instance creates at most one
     * channel.
     */
    private var initialized = false

    override fun close() {
        enabled = false
        log.d("Closing data channel " + name)
        // CLOSED is published before the subscriptions are cleared, so pipelines still subscribed
        // see the channel go down.
        channelState.accept(DataChannel.State.CLOSED)
        disposables.clear()
        // The observer is removed before closing, so state callbacks fired during shutdown do not
        // reach onStateChange and overwrite the CLOSED already published.
        dataChannel.unregisterObserver()
        dataChannel.close()
        dataChannel.dispose()
        // The timer is disposed here on its own because this class does not add it to disposables.
        timer?.dispose()
    }

    final override fun initializeChannel() {
        if (!initialized) {
            initialized = true
            log.d("Initializing " + name)
            dataChannel = peer.createDataChannel(name, channelConfig.config)
            dataChannel.registerObserver(this)
        }
    }

    override fun open() {
        initializeChannel()
        enabled = true
        onOpen()
    }

    override fun pause() {
        enabled = false
    }

    override fun resume() {
        enabled = true
    }

    /**
     * Fires at once and then every timerMs milliseconds, so 500 runs the action at 0, 500 and 1000
     * ms and so on, on the io scheduler. An exception disposes whatever is in timer, so the caller
     * must store the returned Disposable there for this to stop it.
     */
    protected fun startTimer(timerMs: Long, action: () -> Unit): Disposable =
        Observable.interval(0, timerMs, TimeUnit.MILLISECONDS)
            .observeOn(Threads.ioScheduler)
            .subscribe {
                try {
                    action()
                } catch (error: Exception) {
                    log.e("Failed to send data for $name", error)
                    timer?.dispose()
                }
            }

    /**
     * Nulls are dropped. Booleans, numbers and strings go out as their toString text, so 3.5
     * becomes "3.5" and true becomes "true". Anything else goes through the Serializer obtained
     * from Koin and is skipped if that returns null.
     */
    override fun <T> send(value: T) {
        try {
            if (value == null) {
                log.d("Current value is null, nothing to send")
                return
            }

            when (value) {
                is Boolean -> sendBoolean(value)
                is Double -> sendDouble(value)
                is Float -> sendFloat(value)
                is Int -> sendInt(value)
                is Long -> sendLong(value)
                is String -> sendString(value)
                else -> {
                    val dataString = getKoin().get<Serializer>().serialize(value)
                    if (dataString != null) {
                        sendString(dataString)
                    } else {
                        log.d("Channel $name failed during serialization")
                    }
                }
            }
        } catch (e: Exception) {
            // The underlying channel is no longer usable; stop periodic sending
            if (e is IllegalStateException) {
                timer?.dispose()
            } else {
                // Other failures are only logged, and any running timer keeps firing.
                log.e("Failed to send on channel $name", e)
            }
        }
    }

    private fun sendBoolean(value: Boolean) {
        sendString(value.toString())
    }

    private fun sendDouble(value: Double) {
        sendString(value.toString())
    }

    private fun sendFloat(value: Float) {
        sendString(value.toString())
    }

    private fun sendInt(value: Int) {
        sendString(value.toString())
    }

    private fun sendLong(value: Long) {
        sendString(value.toString())
    }

    private fun sendString(value: String) {
        // Encoded with Kotlin's default UTF-8 and flagged non-binary, so the peer receives a text
        // message.
        val buffer = ByteBuffer.wrap(value.toByteArray())
        dataChannel.send(DataChannel.Buffer(buffer, false))
    }

    override fun onStateChange() {
        // The callback carries no state, so the current state is read from the channel itself.
        log.d("Channel $name status: ${dataChannel.state()}")
        channelState.accept(dataChannel.state())
    }

    protected abstract fun onOpen()
    override fun onBufferedAmountChange(len: Long) {}
    abstract override fun onMessage(buffer: DataChannel.Buffer)
}
