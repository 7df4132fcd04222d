// Stand-in for the drone SDK's NTRIP client NtripRTKManager: NTRIP 1.0 over TCP to the caster, corrections handed to the callback, the drone's GGA sent back.
package com.ixteto.drone.sdk.vmodelx.rtk.ntrip

import android.util.Base64
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import java.io.IOException
import java.io.InputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.Executors
import kotlin.concurrent.thread

class NtripRTKManager(@Suppress("UNUSED_PARAMETER") device: IIxtetoDroneDevice) {
    companion object {
        private const val TAG = "NtripRTKManager"
        private const val CONNECT_TIMEOUT = 10_000

        /** connectMountPointFail code for a refused account. */
        const val FAIL_ACCOUNT = 0

        /** connectMountPointFail code for any other failure. */
        const val FAIL_CONNECTION = 1
    }

    interface Callback {
        fun getMountPointListSuccess(list: ArrayList<String>)
        fun getMountPointListFail()
        fun connectMountPointSuccess()
        fun connectMountPointFail(code: Int)
        fun encapsulateDiffData(data: ByteArray?)
    }

    private var host = ""
    private var port = 0
    private var callback: Callback? = null

    @Volatile
    private var socket: Socket? = null
    private val sender = Executors.newSingleThreadExecutor()

    fun updateServer(host: String, port: Int, callback: Callback) {
        close()
        this.host = host
        this.port = port
        this.callback = callback
    }

    fun connectMountPoint(user: String, password: String, mountPoint: String) {
        close()
        val s = Socket()
        socket = s
        thread(name = TAG) { receive(s, user, password, mountPoint) }
    }

    private fun receive(s: Socket, user: String, password: String, mountPoint: String) {
        try {
            s.connect(InetSocketAddress(host, port), CONNECT_TIMEOUT)
            val auth = Base64.encodeToString("$user:$password".toByteArray(), Base64.NO_WRAP)
            s.getOutputStream().write(
                ("GET /$mountPoint HTTP/1.0\r\nUser-Agent: NTRIP IxtetoClient\r\n" +
                        "Authorization: Basic $auth\r\n\r\n").toByteArray()
            )
            val input = s.getInputStream()
            val status = readLine(input)
            if (!status.contains(" 200")) {
                SDKLog.e(TAG, "caster refused: $status")
                callback?.connectMountPointFail(if (status.contains(" 401")) FAIL_ACCOUNT else FAIL_CONNECTION)
                return
            }
            // An HTTP reply carries headers up to a blank line; an "ICY 200 OK" reply has none.
            if (status.startsWith("HTTP")) {
                while (readLine(input).isNotEmpty()) continue
            }
            callback?.connectMountPointSuccess()
            val buffer = ByteArray(4096)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                callback?.encapsulateDiffData(buffer.copyOf(n))
            }
        } catch (e: IOException) {
            // A close() from this side ends the read too; only a live socket reports a failure.
            if (socket === s) {
                SDKLog.e(TAG, "connection failed: ${e.message}")
                callback?.connectMountPointFail(FAIL_CONNECTION)
            }
        } finally {
            runCatching { s.close() }
        }
    }

    private fun readLine(input: InputStream): String {
        val line = StringBuilder()
        while (true) {
            val c = input.read()
            if (c < 0 || c == '\n'.code) break
            if (c != '\r'.code) line.append(c.toChar())
        }
        return line.toString()
    }

    fun upLoadGPGGA(data: ByteArray) {
        val s = socket ?: return
        sender.execute {
            try {
                s.getOutputStream().write(data)
            } catch (e: IOException) {
                SDKLog.e(TAG, "GGA upload failed: ${e.message}")
            }
        }
    }

    private fun close() {
        val s = socket
        socket = null
        runCatching { s?.close() }
    }

    fun onDestroy() {
        close()
        callback = null
        sender.shutdown()
    }
}
