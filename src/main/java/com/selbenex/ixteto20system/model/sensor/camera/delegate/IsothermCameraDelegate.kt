/*
 * Adapts the drone SDK's thermal isotherm and gain keys to the IsothermCamera interface. Each
 * exposed stream combines a cached read of a camera key with a relay that holds a local override,
 * and a present override wins over the read value. Setters write to the camera first and update
 * the relays only when the write completes, so a failed write leaves the observed values
 * unchanged. setIsothermEnabled and setIsothermConfig each take one snapshot of the other's
 * current value and pass both to setIsotherm, which builds a single bean.
 */
package com.selbenex.ixteto20system.model.sensor.camera.delegate

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.CameraKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.ThermalIsothermBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.IsothermEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.ThermalGainEnum
import com.selbenex.ixteto20system.common.extension.get
import com.selbenex.ixteto20system.common.extension.set
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.sensor.camera.IsothermConfig
import com.selbenex.pilotkit.model.sensor.camera.ThermalGain
import com.selbenex.pilotkit.model.sensor.camera.type.IsothermCamera
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import kotlin.math.roundToInt
import kotlin.ranges.IntRange

internal class IsothermCameraDelegate(
    private val drone: IIxtetoDroneDevice
) : IsothermCamera {

    /**
     * setIsotherm picks FIRE or PEOPLE by comparing a config with these instances using equals,
     * and isothermConfig returns them for those camera modes.
     */
    override val presetFire: IsothermConfig.Custom = IsothermConfig.Custom()
    override val presetPerson: IsothermConfig.Custom = IsothermConfig.Custom()

    /**
     * An empty Optional means no local write has completed yet, so the combined stream falls back
     * to the camera read.
     */
    private val currentConfig: BehaviorRelay<Optional<IsothermConfig>> =
        BehaviorRelay.createDefault(Optional())

    private val currentEnabled: BehaviorRelay<Optional<Boolean>> =
        BehaviorRelay.createDefault(Optional())

    private val currentGain: BehaviorRelay<Optional<ThermalGain>> =
        BehaviorRelay.createDefault(Optional())

    /**
     * cache() reads the key once and replays that value to every subscriber; later writes do not
     * refresh it, which is why the relays take precedence.
     */
    private val initialGain: Observable<ThermalGainEnum> =
        drone.get(CameraKey.keyThermalGain).cache().toObservable()

    private val initialIsotherm: Observable<ThermalIsothermBean> =
        drone.get(CameraKey.keyThermalIsotherm).cache().toObservable()

    /**
     * combineLatest emits nothing until both the relay and the camera read have produced a value.
     * Without an override, any mode other than CLOSE or UNKNOWN counts as enabled.
     */
    override val isIsothermEnabled: Observable<Boolean> =
        Observable.combineLatest(
            currentEnabled,
            initialIsotherm,
            BiFunction<Optional<Boolean>, ThermalIsothermBean, Boolean> { isOverridden, initialBean ->
                isOverridden.component1()
                    ?: if (
                        initialBean.mode != IsothermEnum.CLOSE &&
                        initialBean.mode != IsothermEnum.UNKNOWN
                    ) true else false
            }
        )

    override val isothermConfig: Observable<IsothermConfig> =
        Observable.combineLatest(
            currentConfig,
            initialIsotherm,
            BiFunction<Optional<IsothermConfig>, ThermalIsothermBean, IsothermConfig> { isOverridden, initialBean ->
                isOverridden.component1() ?: when (initialBean.mode) {
                    // Preset camera modes map back to the shared preset instances, so a later
                    // write resolves to the same mode.
                    IsothermEnum.FIRE ->
                        this.presetFire
                    IsothermEnum.PEOPLE ->
                        this.presetPerson
                    else ->
                        // Thresholds are in tenths of a degree; equal thresholds fall back to 26..38
                        (if (initialBean.hotThred != initialBean.coldThred) {
                            // For example, coldThred 300 and hotThred 450 become Standard(30, 45);
                            // 255 would round to 26.
                            initialBean.coldThred to initialBean.hotThred
                        } else {
                            260 to 380
                        }).let { (lowerBound, upperBound) ->
                            IsothermConfig.Standard(
                                (lowerBound.toFloat() / 10).roundToInt(),
                                (upperBound.toFloat() / 10).roundToInt()
                            )
                        }
                }
            }
        )

    override val thermalGain: Observable<ThermalGain> =
        Observable.combineLatest(
            currentGain,
            initialGain,
            BiFunction<Optional<ThermalGain>, ThermalGainEnum, ThermalGain> { isOverridden, initialEnum ->
                isOverridden.component1() ?: when (initialEnum) {
                    // Any gain value other than HIGH reads as Low.
                    ThermalGainEnum.HIGH -> ThermalGain.High
                    else -> ThermalGain.Low
                }
            }
        )

    override val maxIsothermRange: Observable<IntRange> =
        thermalGain.map {
            // The allowed range follows the current gain: High gives -20..150 and anything else
            // 0..550.
            if (it == ThermalGain.High) IntRange(-20, 150) else IntRange(0, 550)
        }

    override fun setIsothermEnabled(enabled: Boolean): Completable {
        // take(1) uses only the current config, so the Completable finishes after a single write.
        return isothermConfig
            .take(1)
            .flatMapCompletable { config ->
                val patchedConfig =
                    if (!enabled && config !is IsothermConfig.Standard) {
                        // When disabling, keep only the bounds as a standard config
                        IsothermConfig.Standard(config.lower, config.upper)
                    } else {
                        config
                    }
                this.setIsotherm(enabled, patchedConfig)
                    .doOnComplete {
                        // Both relays change only after the camera accepts the write; the config
                        // is stored before the enabled flag.
                        this.currentConfig.accept(Optional(patchedConfig))
                        this.currentEnabled.accept(Optional(enabled))
                    }
            }
    }

    override fun setIsothermConfig(config: IsothermConfig): Completable {
        // The current enabled state is kept; if it is false, setIsotherm sends CLOSE, yet the new
        // config is still stored locally.
        return this.isIsothermEnabled.take(1)
            .flatMapCompletable { enable ->
                this.setIsotherm(enable, config)
                    .doOnComplete {
                        this.currentConfig.accept(Optional(config))
                    }
            }
    }

    override fun setThermalGain(gain: ThermalGain): Completable {
        val thermalGain = if (gain == ThermalGain.High) {
            ThermalGainEnum.HIGH
        } else {
            ThermalGainEnum.LOW
        }
        // The gain relay is updated only after the write succeeds.
        return drone.set(thermalGain, CameraKey.keyThermalGain)
            .doOnComplete { currentGain.accept(Optional(gain)) }
    }

    /**
     * Maps the enabled flag and config to an Ixteto isotherm bean and writes it to the camera.
     * Custom bounds are sent in tenths of a degree.
     */
    private fun setIsotherm(enable: Boolean, config: IsothermConfig): Completable {
        // When disabled, the bean is always CLOSE, whatever the config.
        val bean = if (!enable) {
            ThermalIsothermBean(IsothermEnum.CLOSE)
        } else when (config) {
            this.presetFire ->
                ThermalIsothermBean(IsothermEnum.FIRE)
            this.presetPerson ->
                ThermalIsothermBean(IsothermEnum.PEOPLE)
            else -> {
                // Bounds are multiplied by 10, the reverse of the division in isothermConfig:
                // lower 30 and upper 45 are sent as 300 and 450.
                ThermalIsothermBean(
                    IsothermEnum.CUSTOMIZE,
                    config.upper * 10,
                    config.lower * 10
                )
            }
        }
        return drone.set(bean, CameraKey.keyThermalIsotherm)
    }
}
