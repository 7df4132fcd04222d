/*
 * Derives a compass heading, the device orientation and the display rotation from platform sensor
 * and orientation callbacks, and publishes them as observables. Accelerometer and magnetic-field
 * readings arrive through onSensorChanged, and display rotation arrives through
 * onOrientationChanged. Each goes into its own relay. heading combines the latest of all three
 * relays, so it yields real readings only after each relay has received at least one value.
 */
package com.selbenex.pilotcore.model.device

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.view.OrientationEventListener
import android.view.Surface
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.defaultDisplay
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.radianToDegrees
import com.selbenex.pilotkit.model.math.Degrees
import com.selbenex.pilotkit.model.math.deg
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables

class CompassEventListener(context: Context) : OrientationEventListener(context, SensorManager.SENSOR_DELAY_UI),
                                               SensorEventListener {

    /**
     * When this is null, onOrientationChanged publishes nothing, so rotation stays empty and
     * heading never goes past its initial 0.
     */
    private val display = context.defaultDisplay

    /**
     * Scratch buffers that the heading mapping overwrites on every emission instead of allocating
     * new arrays.
     */
    private val orientationArray = FloatArray(3)
    private val rotationArray = FloatArray(9)

    /**
     * These relays have no default value, so combineLatest waits until each one has emitted.
     */
    private val accelerometer = BehaviorRelay.create<FloatArray>()
    private val magnetometer = BehaviorRelay.create<FloatArray>()
    private val orientation = BehaviorRelay.create<Degrees>()
    private val rotation = BehaviorRelay.create<Degrees>()

    val deviceOrientation: Observable<Degrees> = orientation.distinctUntilChanged()

    val displayRotation: Observable<Degrees> = rotation.distinctUntilChanged()

    val heading: Observable<Optional<Float>> = run {
        val isCompassSupported = context.packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)
        // Without the compass feature, heading emits a single empty Optional and then completes.
        if (isCompassSupported) {
            Observables.combineLatest(accelerometer, magnetometer, rotation)
                .subscribeOn(Threads.defaultScheduler)
                .map { (accelerometer, magnetometer, rotation) ->
                    SensorManager.getRotationMatrix(rotationArray, null, accelerometer, magnetometer)
                    SensorManager.getOrientation(rotationArray, orientationArray)
                    // The display rotation is added to the azimuth in degrees without wrapping.
                    // For example, an azimuth of 300 degrees with a rotation of 90 gives 390.
                    orientationArray[0].radianToDegrees() + rotation.toFloat()
                }
                .startWithItem(0f)
                .map { Optional(it) }
                .onErrorReturnItem(Optional())
        } else Observable.just(Optional())
    }

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            // Readings from any other sensor type are ignored.
            Sensor.TYPE_ACCELEROMETER -> accelerometer.accept(event.values)
            Sensor.TYPE_MAGNETIC_FIELD -> magnetometer.accept(event.values)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    /**
     * Each branch keeps the orientation angle unchanged, and only the display rotation depends on
     * the surface rotation.
     */
    override fun onOrientationChanged(orientation: Int) {
        display?.let {
            var orientationValue: Int
            var rotationValue: Float
            when (it.rotation) {
                Surface.ROTATION_90 -> {
                    orientationValue = orientation
                    rotationValue = 90f
                }
                Surface.ROTATION_180 -> {
                    orientationValue = orientation
                    rotationValue = 180f
                }
                Surface.ROTATION_270 -> {
                    orientationValue = orientation
                    rotationValue = 270f
                }
                else -> {
                    orientationValue = orientation
                    rotationValue = 0f
                }
            }
            // Amazon devices report orientation and rotation turned by half a circle
            if (Build.MANUFACTURER == "Amazon") {
                // For example, an orientation of 270 becomes 450 here, and normalize360 then
                // applies to it before it is published.
                orientationValue += 180
                rotationValue += 180
            }
            // The check uses the unadjusted argument, so ORIENTATION_UNKNOWN is skipped even after
            // the Amazon offset. Rotation is still published in that case.
            if (orientation != ORIENTATION_UNKNOWN) {
                this.orientation.accept(orientationValue.deg.normalize360())
            }
            this.rotation.accept(rotationValue.deg.normalize360())
        }
    }

}
