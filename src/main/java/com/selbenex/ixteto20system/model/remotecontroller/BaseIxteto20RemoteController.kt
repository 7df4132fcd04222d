/*
 * Exposes an Ixteto remote device and its drone as RxJava streams for the app's remote controller
 * model. Raw key observations for RC state, hardware info and device info are held in fields, and
 * the init block maps them into the battery, firmware, joystick, signal and serial outputs. Custom
 * button bindings are released by destroy. The transmission mode is read and written through the
 * drone.
 */
package com.selbenex.ixteto20system.model.remotecontroller

import android.graphics.PointF

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoRemoteDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.AirLinkKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.RemoteControllerKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.enums.VideoTransMissionModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.DroneComponentIdEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.enums.RCButtonTypeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.enums.RcButtonStateEnum
import com.selbenex.ixteto20system.common.Ixteto20Component
import com.selbenex.ixteto20system.common.extension.action
import com.selbenex.ixteto20system.common.extension.get
import com.selbenex.ixteto20system.common.extension.observe
import com.selbenex.ixteto20system.common.extension.set
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.device.JoysticksState
import com.selbenex.pilotkit.storage.SystemDefault

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

class BaseIxteto20RemoteController(private val drone: IIxtetoDroneDevice, remote: IIxtetoRemoteDevice) : Ixteto20RemoteController, Ixteto20Component {
    override val chargeRemainingInPercent: Observable<Int>
    override val firmwareVersion: Observable<String>
    override val joystickState: Observable<JoysticksState>
    override val remoteLevel: Observable<Signal>
    override val serialNumber: Observable<String>
    override val videoLevel: Observable<Signal>

    // MARK: Fields
    private val hardwareInfo = remote.observe(RemoteControllerKey.KeyRCHardwareInfo)
    /**
     * Shared source for the battery percentage and both signal levels, so all three read the same
     * RC state key.
     */
    private val rcState = remote.observe(RemoteControllerKey.KeyRCState)
    /**
     * Keeps the first device info entry whose componentID equals COMPONENT_ID_SYS_MANAGER_660_RC,
     * or an Optional holding null if none matches. cache() runs the action once and replays its
     * result to the firmware and serial streams.
     */
    private val versionInfo = remote.action(null, RemoteControllerKey.KeyRcDeviceInfo).map { versions ->
        Optional(versions.firstOrNull {
            it.componentID == DroneComponentIdEnum.COMPONENT_ID_SYS_MANAGER_660_RC
        })
    }.cache().toObservable()
    /**
     * Field initializers run in declaration order, so hardwareInfo is already set here. Each
     * action comes from the current scope's SystemDefault, or from the root scope when there is
     * none, and is read once at construction.
     */
    private val buttonBindings = listOf(
        CButtonBinding(
            // Resolved from the current scope, falling back to the root scope
            action = (scopeHolder.scope.get()?.get<SystemDefault>()
                ?: getKoin().rootScope.get<SystemDefault>()).buttonC1Action,
            isPressed = hardwareInfo.filter { it.buttonType == RCButtonTypeEnum.LEFT_CUSTOM }.map {
                // True only for CLICK; any other click type on this button emits false.
                it.clickType == RcButtonStateEnum.CLICK
            }
        ),
        CButtonBinding(
            action = (scopeHolder.scope.get()?.get<SystemDefault>()
                ?: getKoin().rootScope.get<SystemDefault>()).buttonC2Action,
            isPressed = hardwareInfo.filter { it.buttonType == RCButtonTypeEnum.RIGHT_CUSTOM }.map {
                it.clickType == RcButtonStateEnum.CLICK
            }
        ),
    )

    // MARK: Constructor
    init {
        chargeRemainingInPercent = rcState.map { it.remainPowerPercent }
        // A missing entry or version gives an empty string instead of an error.
        firmwareVersion = versionInfo.map { it.value?.softwareVersion?.trim().orEmpty() }
        // Each raw axis has 1024 subtracted and is divided by 665: raw 1689 gives 1.0, 1024 gives
        // 0 and 359 gives -1.0, with nothing clamping values outside that range.
        joystickState = remote.observe(RemoteControllerKey.KeyRCHardwareState).map { state ->
            val rightX = (state.rightHorizontalValue - 1024) / 665f
            val rightY = (state.rightVerticalValue - 1024) / 665f
            val leftX = (state.leftHorizontalValue - 1024) / 665f
            val leftY = (state.leftVerticalValue - 1024) / 665f
            JoysticksState(
                leftThumbStick = PointF(leftX, leftY),
                rightThumbStick = PointF(-rightX, -rightY),
            )
        }
        remoteLevel = rcState.map { Signal(percent = it.rcSignalQuality) }
        serialNumber = versionInfo.map { it.value?.componentSN?.trim().orEmpty() }
        videoLevel = rcState.map { Signal(percent = it.dspSignalQuality) }
    }

    // MARK: Methods
    override fun getTransmissionMode(): Single<VideoTransMissionModeEnum> = drone.get(AirLinkKey.keyALinkTransmissionMode)

    /**
     * Writes to the same air link key that getTransmissionMode reads.
     */
    override fun setTransmissionMode(mode: VideoTransMissionModeEnum): Completable = drone.set(mode, AirLinkKey.keyALinkTransmissionMode)

    override fun destroy() {
        // Only the button bindings are released here.
        buttonBindings.forEach { it.destroy() }
    }
}
