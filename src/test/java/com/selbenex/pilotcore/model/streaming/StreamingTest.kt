package com.selbenex.pilotcore.model.streaming

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.ixteto.drone.sdk.pbprotocol.StandInAircraft
import com.ixteto.player.MediaInfo
import com.ixteto.player.player.IVideoStreamListener
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp.Companion.await
import com.selbenex.pilotkit.model.sensor.Sensor
import com.selbenex.pilotkit.model.streaming.IvyStreamingConnection
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.service.video.StreamDiagnosticsService
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.mission.FromTheStart
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import org.webrtc.VideoFrame
import org.webrtc.VideoSink
import server.Server

/**
 * From the start with the Ixteto 2.0 stand-in aircraft in a mission, the app streams the aircraft's sensor through its own
 * streaming connection (IvyConnection over BettyConnection) to the stand-in media server over TLS, with the config of the
 * ops hub's sensor: it publishes in its room, the diagnostics show the stream's rate, and a member who opens that room as
 * an incoming video (ViewSourceService) receives the frames at its sink.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = PilotApplication::class)
class StreamingTest : FromTheStart() {

    /** Frames as the aircraft's video player decodes them, handed to the feed's views on the screen. */
    private fun sendFrames(activity: FragmentActivity, milliseconds: Long) {
        fun players(view: View): List<IVideoStreamListener> = listOfNotNull(view as? IVideoStreamListener) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { players(group.getChildAt(it)) } } ?: listOf())
        val end = System.currentTimeMillis() + milliseconds
        while (System.currentTimeMillis() < end) {
            players(activity.window.decorView).forEach {
                it.onFrameYuv(ByteBuffer.allocateDirect(64 * 48 * 3 / 2), MediaInfo(64, 48, 64, 48, MediaInfo.PixelFormat.PIX_FMT_I420))
            }
            Thread.sleep(33)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun aircraftSensorVideo_streamsToItsRoom_diagnosticsShowItsRate_andAMemberReceivesIt() {
        System.setProperty(StandInAircraft.PROPERTY, "2.0")
        ShadowBuild.setManufacturer("QUALCOMM")
        ShadowBuild.setModel("RCPad")
        server.listen(server.settings.getAsJsonObject("tls").get("port").asInt, Server.tls(server.settings))
        val activity = start("rescue")
        activity.click(R.id.flyLayout)
        activity.click(R.id.joinButton)
        // The app streams the aircraft's sensor with the config of the hub's sensor.
        var connections = mapOf<Sensor, IvyStreamingConnection>()
        koin.get<ViewSourceService>().sensorToConnections.subscribe { connections = it }
        await { connections.values.any { it.config != null } }
        val config = connections.values.first { it.config != null }.config!!

        val fps = mutableListOf<Float>()
        koin.get<StreamDiagnosticsService>().averageStreamFps.subscribe { it.value?.let(fps::add) }
        val frames = mutableListOf<VideoFrame>()
        koin.get<ViewSourceService>().connectIncomingVideo(config.copy(), VideoSink { synchronized(frames) { frames += it } })
            .test().awaitDone(60, TimeUnit.SECONDS).assertComplete()
        sendFrames(activity, 6000)
        assertTrue(fps.toString(), fps.isNotEmpty() && fps.last() > 20f)
        assertTrue(frames.isNotEmpty())
        assertEquals(64, frames.first().buffer.width)
    }
}
