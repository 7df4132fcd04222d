package com.selbenex.pilotcore.model.streaming

import android.os.Looper
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotkit.model.sensor.Sensor
import com.selbenex.pilotkit.model.sensor.videofeed.VideoControl
import com.selbenex.pilotkit.model.sensor.videofeed.VideoFeed
import com.selbenex.pilotkit.model.streaming.FrameProcessor
import com.selbenex.pilotkit.model.streaming.StreamingConfig
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.service.video.StreamDiagnosticsService
import com.selbenex.pilotkit.service.video.VideoStatsExtractorService
import com.selbenex.pilotshell.common.PilotShellComponent
import java.io.File
import java.lang.reflect.Proxy
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.webrtc.JavaI420Buffer
import org.webrtc.VideoFrame
import org.webrtc.VideoSink
import server.MediaServer
import server.Server

/**
 * A sensor's frames go through the app's own streaming connection (IvyConnection over BettyConnection) to the
 * stand-in media server over TLS; the diagnostics show the stream's rate; a member who opens the room as an
 * incoming video (ViewSourceService) receives the frames at its sink.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class StreamingTest {
    private val koin get() = PilotShellComponent().getKoin()
    private var processor: FrameProcessor? = null

    private fun <T> stub(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, arguments ->
        if (method.name == "setFrameProcessor") processor = arguments!![0] as FrameProcessor?
        if (method.returnType == java.lang.Boolean.TYPE) false else null
    })

    private fun sendFrames(milliseconds: Long) {
        val end = System.currentTimeMillis() + milliseconds
        while (System.currentTimeMillis() < end) {
            processor!!.onFrame(VideoFrame(JavaI420Buffer.allocate(64, 48), 0, System.nanoTime()))
            Thread.sleep(33)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Starts the app and the media server and publishes a sensor's video; returns the connection and the server's port. */
    private fun publish(): Pair<IvyConnection, Int> {
        val settings = Server.settings(Server.file("stubs/server/settings.json"))
        val port = Server(settings).apply { parts += MediaServer() }.listen(0, Server.tls(settings))
        StartApp.startPilot()
        val connection = IvyConnection(BettyConnection(koin.get<OkHttpClient>(), koin.get<VideoStatsExtractorService>()))
        connection.start(Sensor("camera", stub(Resource::class.java), null, stub(VideoFeed::class.java), null, stub(VideoControl::class.java), null))
        var connected = false
        connection.connect(StreamingConfig("localhost", "token", port = port)).subscribe { connected = true }
        StartApp.settle { connected }
        assertTrue(connected)
        return connection to port
    }

    @Test
    fun sensorVideo_streamsToMediaServer_andDiagnosticsShowItsRate() {
        publish()
        val fps = mutableListOf<Float>()
        koin.get<StreamDiagnosticsService>().averageStreamFps.subscribe { it.value?.let(fps::add) }
        sendFrames(3500)
        assertTrue(fps.toString(), fps.isNotEmpty() && fps.last() > 20f)
    }

    @Test
    fun membersVideo_openedAsIncomingVideo_reachesTheSink() {
        val (connection, port) = publish()
        val room = connection.onRoomConfiguration.blockingFirst()
        val frames = mutableListOf<VideoFrame>()
        koin.get<ViewSourceService>().connectIncomingVideo(
            StreamingConfig("localhost", "token", port = port, roomId = room.roomId, roomSecret = room.roomPin),
            VideoSink { synchronized(frames) { frames += it } }
        ).test().await().assertComplete()
        sendFrames(500)
        assertTrue(frames.isNotEmpty())
        assertEquals(64, frames.first().buffer.width)
    }
}
