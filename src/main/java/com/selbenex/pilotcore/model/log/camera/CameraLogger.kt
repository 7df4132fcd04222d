package com.selbenex.pilotcore.model.log.camera

import com.selbenex.pilotkit.manager.sensor.camera.CameraManager
import com.selbenex.pilotkit.model.OffsetLogger
import com.selbenex.pilotkit.model.sensor.camera.type.Camera

import io.reactivex.rxjava3.core.Scheduler

/**
 * This class logs camera related information for every camera that
 * connects through the [CameraManager].
 *
 * The information is collected between the [onStart] and [onStop] methods,
 * which begin and end the logging process.
 *
 * @property cameraConnectionManager a camera manager from which the information required
 * for logging will be taken.
 */

class CameraLogger(
	private val cameraConnectionManager: CameraManager<out Camera>,
	scheduler: Scheduler
) : OffsetLogger(scheduler) {

	/**
	 * The camera logs that are persisted, one per connected camera.
	 * Reading them refreshes their end times.
	 */

	private val cameraLogs: MutableList<CameraLog> = mutableListOf()
	/**
	 * Reading stamps every log's end with the current time and returns the live list, not a copy.
	 */
	fun getCameraLogs(): List<CameraLog> {
		updateEndTimes()
		return cameraLogs
	}

	/**
	 * Begins the logging process by subscribing to the connection state
	 * of the [cameraConnectionManager]
	 *
	 */

	override fun onStart() {
		disposable.add(cameraConnectionManager.connected
			.subscribe { onCameraConnected(it) })
	}

	/**
	 * Stops the logging process and performs some cleanup
	 *
	 */

	override fun onStop() {
		// End times are stamped before dispose() so they reflect the stop moment.
		updateEndTimes()
		dispose()
	}

	private fun onCameraConnected(camera: Camera) {
		// Each connection emission adds a new log, so a camera that reconnects gets another entry.
		val log = CameraLog().also { log ->

			disposable.add(camera.serialNumber
				.subscribe { log.serial = it })

			// Every log takes the logger's startTime, not the moment of connection.
			log.logStartInstant = startTime.time
			log.index = camera.index
			log.model = camera.name
		}

		cameraLogs.add(log)
	}

	private fun updateEndTimes() {
		// currentTimeMillis is read once per log, so end times can differ by a few milliseconds.
		cameraLogs.forEach { it.logEndInstant = System.currentTimeMillis() }
	}

}
