/*
 * Runs a one-connection HTTP server on a loopback ServerSocket in a daemon thread and points
 * LogNetApiUtil.putLogFile at it. The test then waits on a queue for the listener's outcome. The
 * server reads the request's headers and body, then answers 500 with the body "upload error". The
 * test expects onFailed carrying that body as its message.
 */
package com.ixteto.drone.sdk.vmodelx.utils

import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileTransmitListener
import com.selbenex.pilotcore.model.hub.ops.client.BaseOpsHubConnectionTest.Companion.line
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A log file upload: the log server on the local machine takes the file and answers with a status.
 */
@RunWith(RobolectricTestRunner::class)
class LogNetApiUtilTest {

    /**
     * The socket binds a free loopback port with a backlog of 1, and tearDown closes it after the
     * test.
     */
    private val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())

    @After
    fun tearDown() = server.close()

    @Test
    fun anErrorStatusFailsTheUpload() {
        thread(isDaemon = true) {
            server.accept().use { socket ->
                val input = socket.getInputStream().buffered()
                // Headers are read up to the blank line that ends them. The body is then read by
                // its Content-Length, so the request is fully consumed before the reply is
                // written.
                val headers = generateSequence { line(input) }.takeWhile { it.isNotEmpty() }.toList()
                input.readNBytes(headers.first { it.startsWith("Content-Length:", ignoreCase = true) }
                    .substringAfter(':').trim().toInt())
                socket.getOutputStream().write(
                    "HTTP/1.1 500 Internal Server Error\r\nContent-Length: 12\r\nConnection: close\r\n\r\nupload error".toByteArray()
                )
                socket.getOutputStream().flush()
            }
        }
        val file = File.createTempFile("log", ".txt").apply { writeText("LOG") }
        // Listener callbacks may arrive on another thread, and the queue hands the first outcome
        // to the test. poll returns null if nothing comes within 10 s.
        val results = LinkedBlockingQueue<String>()

        LogNetApiUtil().putLogFile(file, "http://127.0.0.1:${server.localPort}/log", 0, object : FileTransmitListener<String> {
            override fun onSuccess(result: String?) {
                results.add("success $result")
            }
            override fun onProgress(sendLength: Long, totalLength: Long, speed: Long) {}
            override fun onFailed(code: IIxtetoCode, msg: String?) {
                results.add("failed $msg")
            }
        })

        assertEquals("failed upload error", results.poll(10, TimeUnit.SECONDS))
        file.delete()
    }
}
