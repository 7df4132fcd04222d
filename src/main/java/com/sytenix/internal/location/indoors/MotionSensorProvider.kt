package com.sytenix.internal.location.indoors

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.sytenix.internal.jni.CoreSensorType
import java.time.Instant
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Supplies data flows from the device's sensors. Motion events include accelerometer, gyroscope and magnetometer.
 */
class MotionSensorProvider(private val context: Context):
    SensorEventListener {
    // The sampling period in microseconds.
    private val sensorDelay = 5000
    // The maximum time in microseconds that events can be delayed before being reported to the listener.
    private val maxReportLatency = 5000

    // Lazy getters for sensors and manager.
    private val sensorManager: SensorManager? by lazy {
        context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    }
    /**
     * Each lookup runs once, so a sensor found missing stays null for the life of this provider.
     */
    private val accelerometer: Sensor? by lazy {
        sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    }
    private val gyroscope: Sensor? by lazy {
        sensorManager?.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
    }
    private val magnetometer: Sensor? by lazy {
        sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
    }

    // Provide sensor data in a StateFlow.
    private val _sensorDataReceived = MutableStateFlow<SensorData?>(null)
    /**
     * The flow of sensor data received from the device's motion sensors.
     */
    val sensorDataReceived: StateFlow<SensorData?> = _sensorDataReceived.asStateFlow()

    /**
     * Sensor data received from the device's motion sensors.
     */
    data class SensorData(
        val type: Int,
        val scanFinishedTimestamp: Instant,
        val x: Float,
        val y: Float,
        val z: Float
    )

    /**
     * Start a flow of updates from a device's motion sensors.
     *
     * Call [stopSensorUpdates] to stop receiving updates.
     * Sending [CoreSensorType.ACCELEROMETER], [CoreSensorType.GYROSCOPE],
     * or [CoreSensorType.MAGNETOMETER]. Otherwise,
     * does nothing and returns a [Result.failure].
     *
     * @param sensorType The sensor type from which to receive updates.
     *
     * @return A [Result.success] if the sensor is successfully started, otherwise
     * [Result.failure] containing a [Exception] that indicates the error.
     *
     * @see stopSensorUpdates
     */
    fun startSensorUpdates(sensorType: CoreSensorType): Result<Unit>  {
        // early exit if sensor manager is not available
        val sensorManager = sensorManager
            ?: return Result.failure(Exception("Start failed. SENSOR_SERVICE is not available."))

        // This is also null for CoreSensorType values other than the three motion types.
        val sensor = getSensor(sensorType)
            // the device may not have the requested sensor.
            ?: return Result.failure(Exception("Start failed. The device does not have an ${sensorType.name}."))

        // Both values are in microseconds: 5000 asks for about 200 samples per second and lets the
        // system batch events for up to 5 ms.
        val success = sensorManager.registerListener(this, sensor, sensorDelay, maxReportLatency)

        return if (success) {
            Result.success(Unit)
        } else {
            Result.failure(Exception("Failed to start ${sensor.name}."))
        }
    }

    /**
     * Stop receiving updates from a device's motion sensors.
     * Sending [CoreSensorType.ACCELEROMETER], [CoreSensorType.GYROSCOPE],
     * or [CoreSensorType.MAGNETOMETER]. Otherwise,
     * nothing happens.
     *
     * @param sensorType The sensor type from which to stop receiving updates.
     * @return [Unit], or null if the sensor manager is not available.
     *
     * @see startSensorUpdates
     */
    fun stopSensorUpdates(sensorType: CoreSensorType): Unit? {
        val sensorManager = sensorManager ?: return null
        // This returns Unit even if no listener was registered for this sensor.
        sensorManager.unregisterListener(this, getSensor(sensorType))
        return Unit
    }

    /**
     * Helper to get the sensor associated with a CoreSensorType.
     *
     * @param sensorType the type to map to a Sensor object.
     * @return the [Sensor] matching the [CoreSensorType], or null if unmapped type or
     * the device does not have the sensor available.
     */
    private fun getSensor(sensorType: CoreSensorType): Sensor? {
        return when (sensorType) {
            CoreSensorType.ACCELEROMETER -> accelerometer
            CoreSensorType.GYROSCOPE -> gyroscope
            CoreSensorType.MAGNETOMETER -> magnetometer
            else -> null
        }
    }

    override fun onSensorChanged(event: SensorEvent?) {
        // early exit if the event is not available.
        event ?: return
        // This is an Android Sensor.TYPE_* value, not a CoreSensorType.
        val sensorType = event.sensor.type
        // This is the wall-clock time the event reached the listener, not the sensor's own
        // event.timestamp, so batching can make it later than the actual sample.
        val timestamp = Instant.now()
        // Accelerometer, gyroscope and magnetometer events carry at least three axis values, in x,
        // y, z order.
        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]

        // A StateFlow keeps only the latest value, so a slow collector can miss readings. All
        // three sensors share this one flow, and collectors must tell readings apart by type.
        _sensorDataReceived.value = SensorData(sensorType, timestamp, x, y, z)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // Do nothing; not required to track the accuracy of the motion sensors.
    }
}
