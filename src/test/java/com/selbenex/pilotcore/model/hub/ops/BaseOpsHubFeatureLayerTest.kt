/*
 * Runs a one-connection SignalR hub on a loopback socket in a daemon thread. It reuses the
 * handshake and send helpers of BaseOpsHubConnectionTest and connects a real SignalR client to it
 * over WebSockets without negotiation. BaseOpsHubFeatureLayer is then joined, gets one feature
 * from the stream, and has that marker moved twice. The test waits for an UpdateFeature invocation
 * and checks that it still carries the feature's custom symbol id. Updates pass from the server
 * thread to the test through a blocking queue.
 */
package com.selbenex.pilotcore.model.hub.ops

import com.microsoft.signalr.HubConnectionBuilder
import com.microsoft.signalr.TransportEnum
import com.selbenex.pilotcore.model.hub.ops.client.BaseOpsHubConnectionTest.Companion.handshake
import com.selbenex.pilotcore.model.hub.ops.client.BaseOpsHubConnectionTest.Companion.send
import com.selbenex.pilotkit.common.extension.toGeometryJson
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.math.Msl
import com.selbenex.pilotkit.service.elevation.ElevationService
import io.reactivex.rxjava3.core.Single
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A marker of the ops hub moved on the map: the layer pushes its new geometry to the hub. The hub is a WebSocket on
 * the local machine that answers the SignalR handshake, the layer's join and its feature stream, and keeps each update.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class BaseOpsHubFeatureLayerTest {

    /**
     * Port 0 lets the system pick a free port, read back through localPort, and a backlog of 1 is
     * enough for the single client.
     */
    private val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())

    @After
    fun tearDown() = server.close()

    @Test
    fun movingAMarkerKeepsItsCustomSymbol() {
        val updates = LinkedBlockingQueue<String>()
        // A daemon thread cannot keep the JVM alive if it stays blocked in accept or read after
        // the test.
        thread(isDaemon = true) {
            server.accept().use { socket ->
                val input = socket.getInputStream().buffered()
                val output = socket.getOutputStream()
                handshake(input, output)
                while (true) {
                    val message = text(input, output) ?: break
                    // Completions must echo the caller's invocationId for the client's pending
                    // call to finish; a message without one leaves id null and matches no branch
                    // below.
                    val id = Regex("\"invocationId\":\"(\\d+)\"").find(message)?.groupValues?.get(1)
                    when {
                        "\"JoinFeatureLayer\"" in message -> send(output, """{"type":3,"invocationId":"$id","result":true}""" + "\u001e")
                        "\"GetFeaturesStream\"" in message -> send(output,
                            """{"type":2,"invocationId":"$id","item":$FEATURE}""" + "\u001e" + """{"type":3,"invocationId":"$id"}""" + "\u001e")
                        "\"UpdateFeature\"" in message -> {
                            // Only updates are kept, but each is still acknowledged with a
                            // completion so the client's invocation ends.
                            updates += message
                            send(output, """{"type":3,"invocationId":"$id"}""" + "\u001e")
                        }
                    }
                }
            }
        }
        val connection = HubConnectionBuilder.create("http://127.0.0.1:${server.localPort}/hub")
            .shouldSkipNegotiate(true).withTransport(TransportEnum.WEBSOCKETS).build()
        assertTrue(connection.start().blockingAwait(10, TimeUnit.SECONDS))
        val elevation = object : ElevationService {
            // Every location resolves to 100 m MSL, so geometry updates never wait on a real
            // elevation source.
            override fun getElevation(location: Location): Single<Msl> = Single.just(Msl(100.0)!!)
        }
        val layer = BaseOpsHubFeatureLayer(
            SerializableOpsHubFeatureLayerMetadata("layer1", null, null, null, null, "mission1", "Markers", null, 1, "org1", null, true),
            connection, elevation
        )
        assertTrue(layer.join().blockingAwait(10, TimeUnit.SECONDS))
        // Waits up to 10 s for the first non-empty feature list; single() throws unless it holds
        // exactly one feature.
        val marker = layer.features.filter { it.isNotEmpty() }.timeout(10, TimeUnit.SECONDS).blockingFirst().single()

        // The marker is moved twice, and whichever UpdateFeature reaches the hub first must still
        // carry customSymbolId.
        marker.updateGeometry(Location(47.61, -122.33).toGeometryJson(0.0)!!)
        marker.updateGeometry(Location(47.62, -122.33).toGeometryJson(0.0)!!)
        // poll returns null after 10 s without an update, and the !! then fails the test.
        val update = updates.poll(10, TimeUnit.SECONDS)!!
        assertTrue(update, "\"customSymbolId\":\"custom-1\"" in update)
        layer.destroy()
        connection.stop().blockingAwait(10, TimeUnit.SECONDS)
    }

    /** Reads one client frame (always masked) as text, or null at the end of the stream or at a close, which it answers. */
    private fun text(input: InputStream, output: OutputStream): String? {
        val first = input.read()
        if (first < 0) return null
        // The low seven bits of the second byte give the length; the high bit is the mask flag,
        // set on every client frame.
        var length = (input.read() and 0x7f).toLong()
        // A value of 126 means a 16-bit big-endian length follows and 127 a 64-bit one; for
        // example, 126 followed by 0x01 0x2C gives 300.
        if (length == 126L) length = ((input.read() shl 8) or input.read()).toLong()
        else if (length == 127L) length = (0 until 8).fold(0L) { sum, _ -> (sum shl 8) or input.read().toLong() }
        // The four masking key bytes come before the payload.
        val mask = input.readNBytes(4)
        val payload = input.readNBytes(length.toInt())
        // Opcode 8 is a close; the reply 0x88 0x00 is a final, unmasked close frame with no
        // payload, and returning null ends the server loop.
        if ((first and 0x0f) == 8) {
            output.write(byteArrayOf(0x88.toByte(), 0))
            return null
        }
        // Unmasking XORs payload byte i with key byte i mod 4; the result is decoded with the
        // platform's default charset.
        return String(ByteArray(payload.size) { (payload[it].toInt() xor mask[it % 4].toInt()).toByte() })
    }

    /**
     * FEATURE is spliced unquoted into the stream item, so it must stay a JSON object.
     */
    private companion object {
        /** A marker of the layer with the organization's symbol and a custom symbol, not yet placed. */
        const val FEATURE = """{"id":"f1","name":"Marker","symbolId":"symbol-person","customSymbolId":"custom-1","featureLayerId":"layer1"}"""
    }
}
