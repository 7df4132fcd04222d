/*
 * Exposes a drone's thermal camera settings and temperature measurement as Rx streams. Denoise,
 * enhance and palette are plain reads and writes of single camera keys. Measurement settings share
 * one temperature-attribute bean. Each measurement setter takes the latest known bean, copies it
 * with the changed fields, writes the whole bean back, and on success records it locally so that
 * later setters and measureMode start from it. Live readings come from the observed
 * temperature-info key and are scaled into temperatures and normalized coordinates.
 */
package com.selbenex.ixteto20system.model.sensor.camera.delegate

import android.graphics.PointF
import android.graphics.RectF

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.CameraKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.ThermalEnhanceBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.ThermalTempAttrBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.TemperatureModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.ThermalColorEnum
import com.selbenex.ixteto20system.common.extension.get
import com.selbenex.ixteto20system.common.extension.observe
import com.selbenex.ixteto20system.common.extension.set
import com.selbenex.ixteto20system.model.sensor.camera.type.ThermalCamera
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.ui.AreaAggregate
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction

internal class ThermalCameraDelegate(
    private val drone: IIxtetoDroneDevice,
) : ThermalCamera {

    override val thermalDenoiseEnabled: Single<Boolean> get() = drone.get(CameraKey.keyThermalDenoising)
    override val thermalEnhance: Single<ThermalEnhanceBean> get() = drone.get(CameraKey.keyThermalEnhance)
    override val thermalPalette: Single<ThermalColorEnum> get() = drone.get(CameraKey.keyThermalColor)

    override fun setThermalDenoiseEnabled(enabled: Boolean): Completable {
        return drone.set(enabled, CameraKey.keyThermalDenoising)
    }

    override fun setThermalEnhance(enhance: ThermalEnhanceBean): Completable {
        return drone.set(enhance, CameraKey.keyThermalEnhance)
    }

    override fun setThermalPalette(palette: ThermalColorEnum): Completable {
        return drone.set(palette, CameraKey.keyThermalColor)
    }

    /**
     * Holds the last bean written successfully. It starts as an empty Optional, so reads fall back
     * to the drone's value until a write completes.
     */
    private val currentTemperature = BehaviorRelay.createDefault<Optional<ThermalTempAttrBean>>(Optional())
    /**
     * cache() runs the drone read once, on first subscription, and replays its result or error to
     * every later subscriber.
     */
    private val initialTemperature = drone.get(CameraKey.keyThermalTemperature).cache().toObservable()
    /**
     * Emits nothing until the initial read has emitted. After that it emits the locally written
     * bean whenever component1() gives one, and otherwise the initial read.
     */
    private val thermalTemperature = Observable.combineLatest(
        currentTemperature, initialTemperature,
        BiFunction<Optional<ThermalTempAttrBean>, ThermalTempAttrBean, ThermalTempAttrBean> { optionalTemperature, initialTemperature ->
            optionalTemperature.component1() ?: initialTemperature
        }
    )
    private val tempInfo = drone.observe(CameraKey.keyInfraredCameraTempInfo)

    /**
     * Temperatures are divided by 10 and positions by MAX_SIZE, so a hotTemp of 253 becomes 25.3
     * and a hotX of 5000 becomes 0.5.
     */
    override val measureAreaAggregate: Observable<AreaAggregate> = tempInfo.map { bean ->
        AreaAggregate(
            average = bean.averageTemp / 10F,
            high = bean.hotTemp / 10F,
            low = bean.coldTemp / 10F,
            highPoint = PointF(
                bean.hotX / MAX_SIZE,
                bean.hotY / MAX_SIZE,
            ),
            lowPoint = PointF(
                bean.coldX / MAX_SIZE,
                bean.coldY / MAX_SIZE,
            ),
        )
    }

    override val measureMode: Observable<TemperatureModeEnum> = thermalTemperature.map { it.tempMode }
    override val measureSpotTemperature: Observable<Float> = tempInfo.map { it.touchTemp / 10F }

    override fun setMeasureArea(rect: RectF): Completable {
        // take(1) reads the current bean once, so the write keeps every field it does not change.
        // The call errors if the initial read failed. For example, left 0.25 and width 0.5 give
        // regionX 2500 and regionWidth 5000, and toInt() drops any fraction.
        return thermalTemperature.take(1).flatMapCompletable {
            setTemperature(
                it.copy(
                    tempMode = TemperatureModeEnum.REGION,
                    regionX = (rect.left * MAX_SIZE).toInt(),
                    regionY = (rect.top * MAX_SIZE).toInt(),
                    regionWidth = (rect.width() * MAX_SIZE).toInt(),
                    regionHeight = (rect.height() * MAX_SIZE).toInt(),
                )
            )
        }
    }

    override fun setMeasureMode(mode: TemperatureModeEnum): Completable {
        // Only the mode changes; the region and touch fields of the current bean are written back
        // as they were.
        return thermalTemperature.take(1).flatMapCompletable {
            setTemperature(
                it
                    .copy(
                        tempMode = mode,
                    )
            )
        }
    }

    override fun setMeasureSpot(point: PointF): Completable {
        return thermalTemperature.take(1).flatMapCompletable {
            setTemperature(
                it
                    .copy(
                        tempMode = TemperatureModeEnum.TOUCH,
                        touchX = (point.x * MAX_SIZE).toInt(),
                        touchY = (point.y * MAX_SIZE).toInt(),
                    )
            )
        }
    }

    private fun setTemperature(temperature: ThermalTempAttrBean): Completable {
        return drone
            .set(temperature, CameraKey.keyThermalTemperature)
            .doOnComplete {
                // Runs only after the write completes, so a failed write leaves the local state
                // and measureMode unchanged.
                currentTemperature.accept(Optional(temperature))
            }
    }

    private companion object {
        // Scale between normalized view coordinates and the camera's coordinate range
        const val MAX_SIZE = 10_000F
    }
}
