/*
 * Stands up a hand-written WebSocket server on a loopback port and points a real
 * BaseOpsHubConnection at it through a Pilot whose opsHubUrl is that address. One test pushes an
 * OrganizationJoined invocation right after the handshake and checks the connection's organization
 * stream. The other lets the server drop the link after the handshake, disconnects during the
 * reconnect wait, and checks that no new connection arrives. The companion's helpers read and
 * write the link by hand: handshake answers the HTTP upgrade and the SignalR handshake, frame
 * skips one client frame, and send writes one unmasked text frame.
 */
package com.selbenex.pilotcore.model.hub.ops.client

import com.selbenex.pilotcore.model.hub.ops.SerializableOpsHubOrganizationMetadata
import com.selbenex.pilotkit.common.room.EncryptedString
import com.selbenex.pilotkit.model.storage.Pilot
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.SocketTimeoutException
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The ops hub tells the pilot's app which organization it joined; the connection hands that organization on.
 * The hub is a WebSocket on the local machine that answers the SignalR handshake and sends one message.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class BaseOpsHubConnectionTest {

    /**
     * The system picks the loopback port; a backlog of 1 suits a client that connects once at a
     * time.
     */
    private val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())

    @After
    fun tearDown() = server.close()

    @Test
    fun organizationJoinedMessageSetsTheOrganization() {
        thread(isDaemon = true) {
            server.accept().use { socket ->
                val input = socket.getInputStream().buffered()
                val output = socket.getOutputStream()
                handshake(input, output)
                // Type 1 is a SignalR invocation; it is sent before any client message is read, so
                // it is already waiting when the client's handshake completes.
                send(output, """{"type":1,"target":"OrganizationJoined","arguments":[{"id":"org1","name":"Rescue","hasVideoLicense":true,"mobileCtaOnMapLayerManagementPanel":false}]}""" + "\u001e")
                // The loop goes on reading so the client's later frames are consumed. A close is
                // answered and ends it, as does the end of the stream.
                while (true) {
                    val opcode = frame(input)
                    if (opcode == 8) output.write(byteArrayOf(0x88.toByte(), 0))
                    if (opcode == 8 || opcode < 0) break
                }
            }
        }
        val connection = BaseOpsHubConnection("app", OkHttpClient(), pilot("http://127.0.0.1:${server.localPort}/hub"))

        assertTrue(connection.connect().blockingAwait(10, TimeUnit.SECONDS))
        assertTrue(connection.isConnected.value!!)
        assertEquals(
            SerializableOpsHubOrganizationMetadata("org1", "Rescue", true, false),
            connection.organization.filter { it.value != null }.timeout(10, TimeUnit.SECONDS).blockingFirst().value
        )
        connection.disconnect().blockingAwait(10, TimeUnit.SECONDS)
    }

    @Test
    fun logoutWhileWaitingToReconnectKeepsTheHubClosed() {
        // The hub drops the app once; the app waits 10 s to reconnect, and the pilot logs out 2 s into that wait.
        thread(isDaemon = true) { server.accept().use { handshake(it.getInputStream().buffered(), it.getOutputStream()) } }
        val connection = BaseOpsHubConnection("app", OkHttpClient(), pilot("http://127.0.0.1:${server.localPort}/hub"))

        assertTrue(connection.connect().blockingAwait(10, TimeUnit.SECONDS))
        // The use block closes the socket as soon as handshake returns, which is the drop. The
        // connection reading false marks the start of the wait to reconnect.
        connection.isConnected.filter { !it }.timeout(10, TimeUnit.SECONDS).blockingFirst()
        Thread.sleep(2_000)
        connection.disconnect().blockingAwait(10, TimeUnit.SECONDS)

        // About 2 s of the wait have passed, so a reconnect would arrive roughly 8 s later. Timing
        // out after 13 s means nothing connected after the logout.
        server.soTimeout = 13_000
        assertThrows(SocketTimeoutException::class.java) { server.accept().close() }
    }

    /**
     * Only id, orgId, tokenId and opsHubUrl carry values; every other text field shares one blank
     * EncryptedString.
     */
    private fun pilot(opsHubUrl: String) = EncryptedString("").let { blank ->
        Pilot(
            id = "p1", avatarUrl = null, callSign = blank, email = blank, expiresAt = null, lastDeviceType = null,
            lastUseCaseMode = null, lastMissionId = null, lastCoaId = null, nameFirst = blank, nameLast = blank,
            orgId = "org1", orgName = blank, pin = blank, ssoState = null, tokenId = EncryptedString("token"),
            tokenRefresh = blank, accountsUrl = blank, apiUrl = blank, dsrHubUrl = blank, keycloakUrl = blank,
            opsHubUrl = EncryptedString(opsHubUrl), webUrl = blank, lastFlightTypeId = null
        )
    }

    /** A WebSocket hub's side of the link, read and written by hand: also used by the feature layer's and log upload's tests. */
    companion object {
        /**
         * The WebSocket handshake has the server append this GUID to the client's key, hash the
         * result with SHA-1 and return it in Base64 as Sec-WebSocket-Accept.
         */
        const val WEBSOCKET_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11"

        fun handshake(input: InputStream, output: OutputStream) {
            // Header lines are read up to the key line; first throws if the blank line ending the
            // headers comes before any Sec-WebSocket-Key.
            val key = generateSequence { line(input) }.takeWhile { it.isNotEmpty() }
                .first { it.startsWith("Sec-WebSocket-Key:", ignoreCase = true) }.substringAfter(':').trim()
            // The rest of the request headers are read before the upgrade answer.
            generateSequence { line(input) }.takeWhile { it.isNotEmpty() }.count()
            val accept = Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-1").digest((key + WEBSOCKET_GUID).toByteArray())
            )
            output.write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n".toByteArray())
            // After the upgrade, the client sends its SignalR handshake request as one frame. It
            // is skipped unread and answered with an empty JSON object and the separator, which
            // the client takes as success.
            frame(input)
            send(output, "{}\u001e")
        }

        /**
         * Reads byte by byte, so nothing past the line is consumed. Each byte becomes one char,
         * which suits ASCII headers. The line ends at \n or at the end of the stream, and a
         * trailing \r is dropped.
         */
        fun line(input: InputStream): String {
            val bytes = StringBuilder()
            while (true) {
                val byte = input.read()
                if (byte < 0 || byte == '\n'.code) return bytes.toString().trimEnd('\r')
                bytes.append(byte.toChar())
            }
        }

        /** Reads one client frame (always masked) and returns its opcode, or -1 at the end of the stream. */
        fun frame(input: InputStream): Int {
            val first = input.read()
            if (first < 0) return -1
            // Seven-bit length, or a 16-bit big-endian extension after 126 and a 64-bit one after
            // 127.
            var length = (input.read() and 0x7f).toLong()
            if (length == 126L) length = ((input.read() shl 8) or input.read()).toLong()
            else if (length == 127L) length = (0 until 8).fold(0L) { sum, _ -> (sum shl 8) or input.read().toLong() }
            // The four mask bytes and the payload are skipped without unmasking. The low four bits
            // of the first byte are the opcode, for example 1 for text and 8 for close.
            input.readNBytes(4 + length.toInt())
            return first and 0x0f
        }

        fun send(output: OutputStream, text: String) {
            val bytes = text.toByteArray()
            // 0x81 sets FIN with the text opcode; server frames are sent unmasked, so the length
            // byte carries no mask bit.
            output.write(0x81)
            // Lengths under 126 fit in that byte; a longer text gets marker 126 and a 16-bit
            // big-endian length, so 300 bytes are written as 126, 0x01, 0x2C.
            if (bytes.size < 126) output.write(bytes.size)
            else output.write(byteArrayOf(126, (bytes.size shr 8).toByte(), bytes.size.toByte()))
            output.write(bytes)
            // Flushing sends each frame to the client at once.
            output.flush()
        }
    }
}
