/*
 * Builds and tracks one Sensor per physical video source by merging connection state, radio,
 * camera controls, gimbals and video feeds. A combined stream, throttled to at most one update
 * every five seconds, drives addSensor while the flight controller is connected and reports every
 * tracked sensor as disconnected otherwise. Each source is mapped through sourceToIndex to a
 * control and gimbal index, and sourceToSensor holds the last sensor announced for each source. A
 * second stream posts video degradation alerts, and destroy disposes both streams before
 * disconnecting the remaining sensors.
 */
package com.selbenex.dji4system.manager

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsCameraManager
import com.selbenex.dji4system.manager.type.DpsFlightControllerManager
import com.selbenex.dji4system.manager.type.DpsGimbalManager
import com.selbenex.dji4system.manager.type.DpsRadioManager
import com.selbenex.dji4system.manager.type.DpsVideoFeedManager
import com.selbenex.dji4system.model.radio.DpsRadio
import com.selbenex.dji4system.model.sensor.videofeed.DpsVideoFeed
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.manager.AbstractComponentManager
import com.selbenex.pilotkit.manager.sensor.SensorManager
import com.selbenex.pilotkit.model.sensor.Sensor
import com.selbenex.pilotkit.model.sensor.control.type.Control
import com.selbenex.pilotkit.model.sensor.gimbal.Gimbal
import com.selbenex.pilotkit.model.sensor.videofeed.BasicVideoControl
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.video.QualityLimitReason
import com.selbenex.pilotkit.service.video.VideoStatsExtractorService
import com.selbenex.pilotkit.utils.VideoDegradationAlerter

import dji.common.airlink.PhysicalSource

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.SerialDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

import java.util.concurrent.TimeUnit

import org.koin.core.inject

/**
 * Manages all sensor objects for the current connection.
 */
internal class BaseDpsSensorManager(

    private val cameraManager: DpsCameraManager,
    private val flightControllerManager: DpsFlightControllerManager,
    gimbalManager: DpsGimbalManager,
    radioManager: DpsRadioManager,
    videoFeedManager: DpsVideoFeedManager

) : AbstractComponentManager<Sensor>(),
    DpsComponent,
    SensorManager {

    /**
     * Holds the last sensor announced as connected for each source; writes in addSensor lock on
     * this map itself.
     */
    private val sourceToSensor = mutableMapOf<PhysicalSource, Sensor>()

    //<editor-fold desc="Utils">
    private val videoStatsExtractorService: VideoStatsExtractorService by inject()
    //</editor-fold>

    private val cameraFixDisposable = SerialDisposable()

    private val rxDisposable = CompositeDisposable(
        Observable.combineLatest(
            flightControllerManager.isConnected,
            radioManager.connected,
            cameraManager.indexToControls,
            gimbalManager.indexToGimbal,
            videoFeedManager.sourceToFeed
        ) { connected, radio, controls, gimbals, videoFeeds ->
            connected to PreSensor(radio, controls, gimbals, videoFeeds)
        }
        .throttleLatest(5, TimeUnit.SECONDS)
        .subscribe { (connected, sensor) ->

            if (connected) {
                addSensor(sensor)
            } else {
                // The entries stay in the map; only listeners are told the sensors went away.
                sourceToSensor.values.forEach(::acceptDisconnected)
            }
        },

        videoStatsExtractorService
            .videoStats
            .map { (stats) ->
                stats != null && stats.qualityLimitReason != QualityLimitReason.None
            }
            .distinctUntilChanged()
            .debounce(10, TimeUnit.SECONDS)
            .subscribe { degraded ->

                if (degraded) {
                    // Reached only when the degraded flag has changed and then held for ten
                    // seconds, so brief quality drops raise no alert.
                    VideoDegradationAlerter.postVideoDegradationAlert(this)
                }
            },

        cameraFixDisposable
    )

    override fun destroy() {

        // Disposing first stops both streams, so no addSensor run can add sensors while the
        // remaining ones are being disconnected.
        rxDisposable.dispose()
        sourceToSensor.values.forEach(::acceptDisconnected)

        super.destroy()
    }

    //<editor-fold desc="Add Sensor">
    private fun addSensor(preSensor: PreSensor) {

        // Keys come from the fixed table, not from the incoming feeds, so a source missing from
        // that table never gets a sensor.
        sourceToIndex.keys.forEach { source ->

            val index = sourceToIndex[source]

            // For FPV_CAM the index is null, so both lookups yield null and the sensor gets no
            // controls or gimbal.
            val controls = preSensor.controls[index]
            val gimbal = preSensor.gimbals[index]
            val videoFeed = preSensor.videoFeeds[source]

            if (videoFeed != null) {
                addSensor(
                    controls,
                    gimbal,
                    preSensor.radio,
                    source,
                    videoFeed
                )
            } else {
                // A source whose feed vanished is removed, and only a sensor that was actually
                // tracked is reported disconnected.
                synchronized(sourceToSensor) {
                    sourceToSensor.remove(source)
                }?.also { sensor ->
                    acceptDisconnected(sensor)
                }
            }
        }
    }

    private class PreSensor(

        val radio: DpsRadio,
        val controls: Map<Int, Control>,
        val gimbals: Map<Int, Gimbal>,
        val videoFeeds: Map<PhysicalSource, DpsVideoFeed>
    )

    private fun addSensor(
        controls: Control?,
        gimbal: Gimbal?,
        radio: DpsRadio,
        source: PhysicalSource,
        videoFeed: DpsVideoFeed
    ) {

        /**
         * With no flight controller component, the source is skipped and any existing sensor for
         * it is left as it is.
         */
        if (flightControllerManager.size > 0) {

            // Null controls find no camera, so the name falls back to "FPV".
            val camera = cameraManager.components.firstOrNull { camera ->

                (controls != null) && (controls.index == camera.index)
            }

            val priority: Sensor.Priority = when (source) {

                PhysicalSource.FPV_CAM -> Sensor.Priority.Low
                else -> Sensor.Priority.Normal
            }

            val existingSensor = sourceToSensor[source]

            val newSensor = Sensor(
                name = camera?.name ?: "FPV",
                displayName = controls?.name ?: LocalizedResource(R.string.sensor_fpv),
                gimbal = gimbal,
                videoFeed = videoFeed,
                videoFrameListener = null,
                videoControl = BasicVideoControl(videoFeed.aspectRatio),
                control = controls,
                priority = priority
            )

            // A non-FPV source without controls is neither stored nor announced; only a camera
            // configuration fix is requested, and its disposable replaces the previous one in
            // cameraFixDisposable, which rxDisposable holds so destroy cancels it.
            when {
                (source != PhysicalSource.FPV_CAM) && (controls == null) -> {

                    log.d("Received a non-FPV sensor but no controls")

                    // make sure the camera configuration is fixed
                    cameraFixDisposable.set(radio.fixCameraConfigIfNeeded()
                        .execute())
                }

                // Sensor equality decides between a replacement and a duplicate; a duplicate falls
                // through with nothing done.
                newSensor != existingSensor -> {

                    // The old sensor is disconnected before the new one is stored and connected,
                    // so listeners never see two sensors for one source.
                    existingSensor?.also {
                        acceptDisconnected(it)
                    }

                    synchronized(sourceToSensor) {
                        sourceToSensor[source] = newSensor
                    }

                    acceptConnected(newSensor)
                }
                // otherwise duplicate, ignore
            }
        }
    }
    //</editor-fold>

    private companion object {

        /**
         * Maps each source to its control and gimbal index: RIGHT_CAM reads index 1, every other
         * non-FPV source reads index 0, and FPV_CAM has no index.
         */
        val sourceToIndex = mapOf(

            PhysicalSource.FPV_CAM to null as Int?,
            PhysicalSource.MAIN_CAM to 0,
            PhysicalSource.LEFT_CAM to 0,
            PhysicalSource.LB to 0,
            PhysicalSource.EXT to 0,
            PhysicalSource.UNKNOWN to 0,
            PhysicalSource.RIGHT_CAM to 1
        )
    }
}
