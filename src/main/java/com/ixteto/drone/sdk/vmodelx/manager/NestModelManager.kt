/*
 * Sends commands to an automated drone nest, registers listeners for its notifications, and builds
 * virtual stick packets. All of it goes through key managers that are looked up from DeviceManager
 * on every access. Most nest keys go to the local remote device's manager. A few go to the first
 * drone's manager or to the switch-mode device's manager, which the constructor creates. The
 * joystick path works in a set order: the first joystick call starts listening for drone limit
 * notifications; each notification replaces a Deferred joystick bean; later joystick calls await
 * that bean, check each axis against its limits, scale the values around 1024 and upload the
 * single shared pole bean. Status listeners wrap the caller's listener and turn raw notification
 * beans with bit-packed error codes into IxtetoNestInfo or BatteryDynamicInfo before passing them
 * on.
 */
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.interfaces.IKeyManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.CommonKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.FlightControlKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.NestKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.KeyTools
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.DroneKeyInfoJoyStickBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.DroneKeyInfoLFNtfyBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.FineDropReadyBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestAutoCommandBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestAutoCommandFinishBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestBackupBatteryStatusBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestBatteryDynamicStatusBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestBatteryStaticStatusBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestCalibrationOperateBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestCommonSwitchMsgBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestControlBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestMotorInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestMotorZeroBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestResetBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestScramControlBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestSignalCalibrateBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestStatusInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestSystemConfigBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestSystemSelfCheckBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestTransmitBeatBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestTurnOnoffBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestVirtualPoleStatusBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestWaitTimeBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.RcModeSwitchBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.rtk.NestRtkModeCommand
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.rtk.NestRtkSwitch
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.bean.NestRtkStatusNotifyBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.watchdog.WatchDogBean
import com.ixteto.drone.sdk.vmodelx.nest.entity.AtmosErrorEnum
import com.ixteto.drone.sdk.vmodelx.nest.entity.AtmosStatus
import com.ixteto.drone.sdk.vmodelx.nest.entity.IxtetoNestInfo
import com.ixteto.drone.sdk.vmodelx.nest.entity.AutoModeEnum
import com.ixteto.drone.sdk.vmodelx.nest.entity.BackupBatteryEnum
import com.ixteto.drone.sdk.vmodelx.nest.entity.BackupBatteryStatusInfo
import com.ixteto.drone.sdk.vmodelx.nest.entity.BatteryDynamicInfo
import com.ixteto.drone.sdk.vmodelx.nest.entity.BatteryEnum
import com.ixteto.drone.sdk.vmodelx.nest.entity.BatteryStatusInfo
import com.ixteto.drone.sdk.vmodelx.nest.entity.ChargeInfo
import com.ixteto.drone.sdk.vmodelx.nest.entity.ChargeModeEnum
import com.ixteto.drone.sdk.vmodelx.nest.entity.MotorDriverStateEnum
import com.ixteto.drone.sdk.vmodelx.nest.entity.NestDataUtil
import com.ixteto.drone.sdk.vmodelx.nest.entity.PowerStatusInfo
import com.ixteto.drone.sdk.vmodelx.nest.entity.SensorStatus
import com.ixteto.drone.sdk.vmodelx.nest.entity.TecErrorEnum
import com.ixteto.drone.sdk.vmodelx.nest.entity.TecStatus
import com.ixteto.drone.sdk.vmodelx.nest.entity.TempErrorEnum
import com.ixteto.drone.sdk.vmodelx.nest.entity.TempStatus
import com.ixteto.remotelog.utils.BytesUtils
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Singleton with a private constructor, so the only instance is the one that Holder creates.
 */
class NestModelManager private constructor() {

    /**
     * Holder.instance is created when Holder is first accessed, which also runs the init block
     * below exactly once.
     */
    object Holder {
        val instance = NestModelManager()
    }

    /**
     * Each read of instance returns the same Holder.instance object.
     */
    companion object {
        val instance: NestModelManager
            get() = Holder.instance
    }


    /**
     * IO-dispatcher scope used only by startVirstualPoleStateUpload; nothing in this class cancels
     * it.
     */
    val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Shared Gson instance, used here only to turn the pole bean into JSON for log lines.
     */
    val gson = Gson()

    /**
     * Runs during the first access to instance, before any method can be called. The switch-mode
     * device it creates is what switchKeyManager later resolves to, so rcModeSwitch and
     * nestControlPageHeartBeat depend on it.
     */
    init {
        //创建一个切换遥控器模式
        DeviceManager.get().createSwitchModeDevice()
    }

    /**
     * Looked up again on every access rather than cached, so it follows device changes. When there
     * is no local remote device it is null, and each `keyManager?.` call below does nothing; a
     * callback handed to such a call is then never passed on and never called from here.
     */
    private val keyManager: IKeyManager?
        get() = DeviceManager.deviceManager.getLocalRemoteDevice()?.getKeyManager()

    //Drone的KeyManager
    val droneKeyManager: IKeyManager?
        get() = DeviceManager.deviceManager.getFirstDroneDevice()?.getKeyManager()

    /**
     * Same lookup pattern as keyManager, but for the device made in init; it is null if that
     * device is gone.
     */
    private val switchKeyManager: IKeyManager?
        get() = DeviceManager.deviceManager.getSwitchModeDevice()?.getKeyManager()

    /**
     * 摇杆的值仅限(-660~660)

     * 上下LY
     * leftVerticalValue: -660~660 向下 - 向上 +
     * 左右RY
     * rightHorizontalValue: -660~660 向左 - 向右 +
     */
    private var mNestVirtualPoleStatusBean = NestVirtualPoleStatusBean()

    /**
     * Public mutable NestMotorInfo that this class only initialises; the manager itself is handed
     * to the motor driver listener wrapper, which can reach it.
     */
    var motorInfoParse = NestMotorInfo()

    private var mStartUploadVirtualPole = false

    /**
     * Latest joystick-limit computation. It stays null until the first drone limit notification
     * arrives, and while it is null both joystick methods drop their input without sending
     * anything.
     */
    private var joyStickBeanValue: Deferred<DroneKeyInfoJoyStickBean>? = null

    /**
     * Main-thread scope for the joystick coroutines, so updates to the shared pole bean made by
     * these methods run on the main thread. It is never cancelled here.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)


    /**
     * Guards startListening so that the drone limit listener is registered once, shared by both
     * joystick methods.
     */
    private var isListeningStarted = false
    /**
     * Kept so that a later setNestStatusInfoListener call can unregister the previous wrapper
     * before it registers a new one.
     */
    private var nestStatusInfoWrapper: CommonCallbacks.KeyListener<NestStatusInfoBean>? = null
    /**
     * Same role as nestStatusInfoWrapper, for the battery dynamic status key.
     */
    private var nestBatteryDynamicWrapper: CommonCallbacks.KeyListener<NestBatteryDynamicStatusBean>? = null
    private val cancelDelayMillis = TimeUnit.MINUTES.toMillis(2) // 120秒

    /**
     * Integer mapping centred on 1024 with 1330 counts per 200 input units; multiplying before
     * dividing keeps precision. For example 0 gives 1024, 200 gives 2354, -200 gives -306, and 1
     * gives 1024 + 1330/200 = 1030 because the integer division drops the remainder.
     */
    fun convertT(value: Int): Int {
        return 1024 + (value * 1330) / 200
    }


    /**
     *  raiseOrDown :-660~660 向下 - 向上 +
     *  turnLeftOrRightValue :-660~660 向左 - 向右 +
     *  forwardOrBackwardValue :-660~660 向下 - 向上 +
     *  goLeftOrRightValue :-660~660 向左 - 向右 +
     */
    fun updateVirstualPoleStateData(
        raiseOrDown: Int,
        turnLeftOrRightValue: Int,
        forwardOrBackwardValue: Int,
        goLeftOrRightValue: Int
    ) {
        // Unlike the joystick methods, this path scales against the documented ±660 range with no
        // drone limits and no range checks. It sends at once, without waiting for any drone notification.
        mNestVirtualPoleStatusBean.rightHorizontalValue =
            stickConvert(goLeftOrRightValue, 660)
        // Example: forwardOrBackwardValue 330 gives stickConvert(330, 660) = 1024 + 0.5 × 665 =
        // 1356.5, truncated to 1356.
        mNestVirtualPoleStatusBean.rightVerticalValue = stickConvert(forwardOrBackwardValue, 660)
        mNestVirtualPoleStatusBean.leftHorizontalValue = stickConvert(turnLeftOrRightValue, 660)
        mNestVirtualPoleStatusBean.leftVerticalValue = stickConvert(raiseOrDown, 660)
        // The key is built again on every call; the upload goes through the local remote manager,
        // so nothing is sent when that manager is null.
        val key = KeyTools.createKey(NestKey.KeyNestVirturalPoleStateUpload)
        keyManager?.setFrequencyReport(key, mNestVirtualPoleStatusBean)
    }


    /**
     * Scales the four stick inputs against the limits in the latest drone notification and uploads
     * the pole bean through the local remote manager. Axes are processed in the order left-right,
     * forward-back, yaw, raise-down. Each axis after the first returns early if its input's
     * absolute value exceeds the limit. Axes already written before such a return stay changed in
     * the shared bean, but this call sends nothing.
     */
    fun updateVirtualJoystick(
        raiseOrDown: Int,
        turnLeftOrRightValue: Int,
        forwardOrBackwardValue: Int,
        goLeftOrRightValue: Int
    ) {
        // The logged bean text shows the state left by earlier calls, before this call changes it.
        SDKLog.i(
            "updateVirtualJoystick",
            "raiseOrDown: $raiseOrDown, turnLeftOrRightValue:$turnLeftOrRightValue" +
                    ",forwardOrBackwardValue:$forwardOrBackwardValue,goLeftOrRightValue:$goLeftOrRightValue" +
                    ",mNestVirtualPoleStatusBean:${mNestVirtualPoleStatusBean}"
        )

        // Listening is started once, by the first joystick call that finds a drone key manager,
        // and the flag is not cleared in this class.
        if (!isListeningStarted && droneKeyManager != null) {
            startListening()
            isListeningStarted = true
        }
        // The coroutine reads joyStickBeanValue when it runs, not when the method is called, so it
        // picks up whichever Deferred the newest notification has stored by then. await suspends
        // until that notification's computation finishes.
        coroutineScope.launch {
            joyStickBeanValue?.let { joyStickBeanValue ->

                val droneKeyInfoJoyStickBean = joyStickBeanValue.await()
                droneKeyInfoJoyStickBean?.let { droneKeyInfoJoyStickBean ->
                    val leftRightMax = droneKeyInfoJoyStickBean.leftRightMax * -1
                    SDKLog.i(
                        "updateVirtualJoystick",
                        "leftRightMax: $leftRightMax, " +
                                "droneKeyInfoJoyStickBean?.leftRightMax:${droneKeyInfoJoyStickBean.leftRightMax}"
                    )
                    // The left-right axis has no limit check, and its limit is negated before
                    // scaling. Example: leftRightMax 10 gives y = -10, and input 5 becomes 1024 +
                    // (-0.5 × 665) = 691.5, truncated to 691, so a positive input maps below
                    // centre.
                    mNestVirtualPoleStatusBean.rightHorizontalValue =
                        stickConvert(goLeftOrRightValue, leftRightMax)
                    // Zero and negative inputs take the backward branch, so a zero input is scaled
                    // against backMax.
                    if (forwardOrBackwardValue > 0) {
                        // Negated like leftRightMax. Example: forwardMax 8 gives y = -8, and input
                        // 4 becomes 1024 - 332.5 = 691.5, truncated to 691.
                        val forwardMax = droneKeyInfoJoyStickBean.forwardMax * -1
                        SDKLog.i(
                            "updateVirtualJoystick",
                            " forwardMax: $forwardMax, " +
                                    "droneKeyInfoJoyStickBean?.forwardMax:${droneKeyInfoJoyStickBean.forwardMax}"
                        )
                        // The comparison uses absolute values, so the negation above does not
                        // affect it. An input over the limit aborts the whole update instead of
                        // being clamped to the limit.
                        if (isAbsoluteValueGreaterThan(forwardOrBackwardValue, forwardMax)) {
                            SDKLog.i(
                                "updateVirtualJoystick",
                                " $forwardOrBackwardValue isAbsoluteValueGreaterThan  $forwardMax  return"
                            )
                            return@launch
                        }
                        mNestVirtualPoleStatusBean.rightVerticalValue =
                            stickConvert(forwardOrBackwardValue, forwardMax)
                    } else {
                        // Also negated. Example: backMax 8 gives y = -8, and input -4 becomes 1024
                        // + 0.5 × 665 = 1356.5, truncated to 1356.
                        val backMax = droneKeyInfoJoyStickBean.backMax * -1
                        SDKLog.i(
                            "updateVirtualJoystick",
                            " backMax: $backMax, droneKeyInfoJoyStickBean?.backMax:${droneKeyInfoJoyStickBean.backMax}"
                        )

                        if (isAbsoluteValueGreaterThan(forwardOrBackwardValue, backMax)) {
                            SDKLog.i(
                                "updateVirtualJoystick",
                                " $forwardOrBackwardValue isAbsoluteValueGreaterThan  $backMax  return"
                            )
                            return@launch
                        }
                        mNestVirtualPoleStatusBean.rightVerticalValue =
                            stickConvert(forwardOrBackwardValue, backMax)
                    }

                    // The yaw limit is not negated. Example: yawMax 10 with input 5 gives 1356,
                    // and input -5 gives 691.
                    val yawMax = droneKeyInfoJoyStickBean.yawMax
                    SDKLog.i(
                        "updateVirtualJoystick",
                        " yawMax: $yawMax, droneKeyInfoJoyStickBean?.yawMax:${droneKeyInfoJoyStickBean.yawMax}"
                    )

                    if (isAbsoluteValueGreaterThan(turnLeftOrRightValue, yawMax)) {
                        SDKLog.i(
                            "updateVirtualJoystick",
                            " $turnLeftOrRightValue isAbsoluteValueGreaterThan  $yawMax  return"
                        )
                        return@launch
                    }
                    mNestVirtualPoleStatusBean.leftHorizontalValue =
                        stickConvert(turnLeftOrRightValue, yawMax)



                    // Raise-down picks its limit by sign like forward-back, but neither vertical
                    // limit is negated.
                    if (raiseOrDown > 0) {
                        val upwardMax = droneKeyInfoJoyStickBean.upwardMax
                        SDKLog.i(
                            "updateVirtualJoystick",
                            " upwardMax: $upwardMax, droneKeyInfoJoyStickBean?.upwardMax:${droneKeyInfoJoyStickBean.upwardMax}"
                        )
                        if (isAbsoluteValueGreaterThan(raiseOrDown, upwardMax)) {
                            SDKLog.i(
                                "updateVirtualJoystick",
                                " $raiseOrDown isAbsoluteValueGreaterThan  $upwardMax  return"
                            )
                            return@launch
                        }

                        mNestVirtualPoleStatusBean.leftVerticalValue =
                            stickConvert(raiseOrDown, upwardMax)
                    } else {
                        // Example: downwardMax 6 with input -3 gives 1024 - 332.5 = 691.5,
                        // truncated to 691. This branch logs only when it rejects the input.
                        val downwardMax = droneKeyInfoJoyStickBean.downwardMax
                        if (isAbsoluteValueGreaterThan(raiseOrDown, downwardMax)) {
                            SDKLog.i(
                                "updateVirtualJoystick",
                                " $raiseOrDown isAbsoluteValueGreaterThan  $downwardMax  return"
                            )
                            return@launch
                        }
                        mNestVirtualPoleStatusBean.leftVerticalValue =
                            stickConvert(raiseOrDown, downwardMax)
                    }
                    // The full bean is logged as JSON only once every axis has passed its check.
                    SDKLog.i("updateVirtualJoystick", " mNestVirtualPoleStatusBean ${gson.toJson(mNestVirtualPoleStatusBean)}")
                    val key = KeyTools.createKey(NestKey.KeyNestVirturalPoleStateUpload)
                    // Reached only when all checked axes are within limits; the bean goes out
                    // through the local remote manager.
                    keyManager?.setFrequencyReport(key, mNestVirtualPoleStatusBean)


                }
            }
        }

    }



    /**
     * Same limit checks, negations, early returns and shared bean as updateVirtualJoystick, and
     * the same one-time listener start. The only difference is the last step: the bean is uploaded
     * through the first drone device's key manager instead of the local remote manager.
     */
    fun updateVirtualJoystickDrone(
        raiseOrDown: Int,
        turnLeftOrRightValue: Int,
        forwardOrBackwardValue: Int,
        goLeftOrRightValue: Int
    ) {
        SDKLog.i(
            "updateVirtualJoystick",
            "raiseOrDown: $raiseOrDown, turnLeftOrRightValue:$turnLeftOrRightValue" +
                    ",forwardOrBackwardValue:$forwardOrBackwardValue,goLeftOrRightValue:$goLeftOrRightValue" +
                    ",mNestVirtualPoleStatusBean:${mNestVirtualPoleStatusBean}"
        )

        if (!isListeningStarted && droneKeyManager != null) {
            startListening()
            isListeningStarted = true
        }
        coroutineScope.launch {
            joyStickBeanValue?.let { joyStickBeanValue ->

                val droneKeyInfoJoyStickBean = joyStickBeanValue.await()
                droneKeyInfoJoyStickBean?.let { droneKeyInfoJoyStickBean ->
                    val leftRightMax = droneKeyInfoJoyStickBean.leftRightMax * -1
                    SDKLog.i(
                        "updateVirtualJoystick",
                        "leftRightMax: $leftRightMax, " +
                                "droneKeyInfoJoyStickBean?.leftRightMax:${droneKeyInfoJoyStickBean.leftRightMax}"
                    )
                    mNestVirtualPoleStatusBean.rightHorizontalValue =
                        stickConvert(goLeftOrRightValue, leftRightMax)
                    if (forwardOrBackwardValue > 0) {
                        val forwardMax = droneKeyInfoJoyStickBean.forwardMax * -1
                        SDKLog.i(
                            "updateVirtualJoystick",
                            " forwardMax: $forwardMax, " +
                                    "droneKeyInfoJoyStickBean?.forwardMax:${droneKeyInfoJoyStickBean.forwardMax}"
                        )
                        if (isAbsoluteValueGreaterThan(forwardOrBackwardValue, forwardMax)) {
                            SDKLog.i(
                                "updateVirtualJoystick",
                                " $forwardOrBackwardValue isAbsoluteValueGreaterThan  $forwardMax  return"
                            )
                            return@launch
                        }
                        mNestVirtualPoleStatusBean.rightVerticalValue =
                            stickConvert(forwardOrBackwardValue, forwardMax)
                    } else {
                        val backMax = droneKeyInfoJoyStickBean.backMax * -1
                        SDKLog.i(
                            "updateVirtualJoystick",
                            " backMax: $backMax, droneKeyInfoJoyStickBean?.backMax:${droneKeyInfoJoyStickBean.backMax}"
                        )

                        if (isAbsoluteValueGreaterThan(forwardOrBackwardValue, backMax)) {
                            SDKLog.i(
                                "updateVirtualJoystick",
                                " $forwardOrBackwardValue isAbsoluteValueGreaterThan  $backMax  return"
                            )
                            return@launch
                        }
                        mNestVirtualPoleStatusBean.rightVerticalValue =
                            stickConvert(forwardOrBackwardValue, backMax)
                    }

                    val yawMax = droneKeyInfoJoyStickBean.yawMax
                    SDKLog.i(
                        "updateVirtualJoystick",
                        " yawMax: $yawMax, droneKeyInfoJoyStickBean?.yawMax:${droneKeyInfoJoyStickBean.yawMax}"
                    )

                    if (isAbsoluteValueGreaterThan(turnLeftOrRightValue, yawMax)) {
                        SDKLog.i(
                            "updateVirtualJoystick",
                            " $turnLeftOrRightValue isAbsoluteValueGreaterThan  $yawMax  return"
                        )
                        return@launch
                    }
                    mNestVirtualPoleStatusBean.leftHorizontalValue =
                        stickConvert(turnLeftOrRightValue, yawMax)



                    if (raiseOrDown > 0) {
                        val upwardMax = droneKeyInfoJoyStickBean.upwardMax
                        SDKLog.i(
                            "updateVirtualJoystick",
                            " upwardMax: $upwardMax, droneKeyInfoJoyStickBean?.upwardMax:${droneKeyInfoJoyStickBean.upwardMax}"
                        )
                        if (isAbsoluteValueGreaterThan(raiseOrDown, upwardMax)) {
                            SDKLog.i(
                                "updateVirtualJoystick",
                                " $raiseOrDown isAbsoluteValueGreaterThan  $upwardMax  return"
                            )
                            return@launch
                        }

                        mNestVirtualPoleStatusBean.leftVerticalValue =
                            stickConvert(raiseOrDown, upwardMax)
                    } else {
                        val downwardMax = droneKeyInfoJoyStickBean.downwardMax
                        if (isAbsoluteValueGreaterThan(raiseOrDown, downwardMax)) {
                            SDKLog.i(
                                "updateVirtualJoystick",
                                " $raiseOrDown isAbsoluteValueGreaterThan  $downwardMax  return"
                            )
                            return@launch
                        }
                        mNestVirtualPoleStatusBean.leftVerticalValue =
                            stickConvert(raiseOrDown, downwardMax)
                    }
                    SDKLog.i("updateVirtualJoystick", " mNestVirtualPoleStatusBean ${gson.toJson(mNestVirtualPoleStatusBean)}")
                    val key = KeyTools.createKey(NestKey.KeyNestVirturalPoleStateUpload)
                    // The drone manager is looked up directly here, which is the same lookup
                    // droneKeyManager performs. If there is no drone device, nothing is sent.
                    DeviceManager.deviceManager.getFirstDroneDevice()?.getKeyManager()?.setFrequencyReport(key, mNestVirtualPoleStatusBean)


                }
            }
        }
    }

    /**
     * One callback instance is used for both listening and cancelling, so cancelListen can match
     * it. On each notification a new async job on a fresh Main scope replaces joyStickBeanValue.
     * Older jobs are not cancelled, and a joystick coroutine that already read the previous
     * Deferred keeps using it.
     */
    private val droneKeyInfoLFCallBack = object : CommonCallbacks.KeyListener<DroneKeyInfoLFNtfyBean> {
        override fun onValueChange(
            oldValue: DroneKeyInfoLFNtfyBean?,
            newValue: DroneKeyInfoLFNtfyBean
        ) {
            joyStickBeanValue = CoroutineScope(Dispatchers.Main).async {
                handleJoyStickValueChange(newValue)

            }
        }
    }

    /**
     * Constructs NestModelManagerDroneKeyInfoLFCallBack1OnValueChange1 from the notification and
     * invokes it with the async scope. Its result is the joystick bean that the joystick methods
     * await.
     */
    private suspend fun CoroutineScope.handleJoyStickValueChange(value: DroneKeyInfoLFNtfyBean) =
        NestModelManagerDroneKeyInfoLFCallBack1OnValueChange1(value)(this)

    private fun cancelListening() {
        val key = KeyTools.createKey(CommonKey.KeyDroneLfNtfy)
        droneKeyManager?.cancelListen(key, droneKeyInfoLFCallBack)
    }

    /**
     * Registers on the drone's manager. Both callers check first that the manager is non-null
     * before they set isListeningStarted.
     */
    private fun startListening() {
        val key = KeyTools.createKey(CommonKey.KeyDroneLfNtfy)
        droneKeyManager?.listen(key, droneKeyInfoLFCallBack)
    }

    /**
     * Strictly greater, so a value equal to the limit passes. For example 660 against 660 gives
     * false and the value is accepted. Math.abs(Int.MIN_VALUE) stays negative, so that input is
     * never reported as greater.
     */
    private fun isAbsoluteValueGreaterThan(value1: Int, value2: Int): Boolean {
        val absValue1 = Math.abs(value1)
        val absValue2 = Math.abs(value2)
        return absValue1 > absValue2
    }




    /**
     * Sends the current pole bean once, on the IO scope. Before any update method has run, that is
     * a default NestVirtualPoleStatusBean. An exception thrown by the send is caught by the
     * handler and logged, not rethrown.
     */
    fun startVirstualPoleStateUpload(bStart: Boolean) {
        mStartUploadVirtualPole = bStart
        scope.launch(CoroutineExceptionHandler { _, throwable ->
            SDKLog.e("startVirstualPoleStateUpload", "error: ${throwable.message}")
        }) {
            val key = KeyTools.createKey(NestKey.KeyNestVirturalPoleStateUpload)
            keyManager?.setFrequencyReport(key, mNestVirtualPoleStatusBean)
        }
    }

    /**
     * Only resets the flag that startVirstualPoleStateUpload set; it makes no key call.
     */
    fun endVirstualPoleStateUpload() {
        mStartUploadVirtualPole = false
    }


    /**
     * 吊舱控制
     */
    fun nestCabinControl(
        bean: NestControlBean?,
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>
    ) {
        // Cabin, X-rod, Y-rod, Z-rod and watchdog actions pass an extra trailing 0 to
        // performAction, which the other actions omit and so leave to the interface's default.
        val key = KeyTools.createKey(NestKey.KeyNestCabinControl)
        keyManager?.performAction(key, bean, callback, 0)
    }

    /**
     * X轴拨杆开关指令
     */
    fun nestXRodControl(
        bean: NestControlBean?,
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>
    ) {
        val key = KeyTools.createKey(NestKey.KeyNestXRodControl)
        keyManager?.performAction(key, bean, callback, 0)
    }

    /**
     * Y轴拨杆开关指令
     */
    fun nestYRodControl(
        bean: NestControlBean?,
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>
    ) {
        val key = KeyTools.createKey(NestKey.KeyNestYRodControl)
        keyManager?.performAction(key, bean, callback, 0)
    }

    /**
     * Z轴拔杆开关指令
     */
    fun nestZRodControl(
        bean: NestControlBean?,
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>
    ) {
        val key = KeyTools.createKey(NestKey.KeyNestZRodControl)
        keyManager?.performAction(key, bean, callback, 0)
    }

    /**
     * 主充
     */
    fun nestChargeControl(
        bean: NestControlBean?,
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>
    ) {
        val key = KeyTools.createKey(NestKey.KeyNestChargeControl)
        // Goes through the same local remote manager as the rod commands, with NestControlBean as
        // the payload; the bean may be null and is passed on unchanged.
        keyManager?.performAction(key, bean, callback)
    }
    /**
     * 备充
     */
    fun backupBatteryControl(
        bean: NestControlBean?,
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>
    ) {
        val key = KeyTools.createKey(NestKey.KeyNestBackupBatteryControl)
        // Same bean type and call shape as nestChargeControl, but with the backup battery key.
        keyManager?.performAction(key, bean, callback)
    }

    /**
     * 机巢复位（重启）
     */
    fun nestReset(
        bean: NestResetBean?,
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>
    ) {
        val key = KeyTools.createKey(NestKey.KeyNestReset)
        // Fire-and-forget from this class's point of view: the result reaches the caller only
        // through the callback, and only if keyManager is present.
        keyManager?.performAction(key, bean, callback)
    }

    /**
     * 标定操作
     */
    fun nestCalibrateteOperate(
        bean: NestCalibrationOperateBean?,
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>
    ) {
        val key = KeyTools.createKey(NestKey.KeyNestCalibrateteOperate)
        keyManager?.performAction(key, bean, callback)
    }
    /**
     * 信号标定
     */
    fun nestSignalCalibrate(
        bean: NestSignalCalibrateBean?,
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>
    ) {
        val key = KeyTools.createKey(NestKey.KeyNestSignalCalibrate)
        keyManager?.performAction(key, bean, callback)
    }

    /**
     * 系统配置
     */
    fun nestSystemConfig(
        bean: NestSystemConfigBean?,
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>
    ) {
        val key = KeyTools.createKey(NestKey.KeyNestSystemConfig)
        keyManager?.performAction(key, bean, callback)
    }
    /**
     * 灯带、平台电源等开关
     */
    fun nestTurnOnOff(
        bean: NestTurnOnoffBean?,
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>
    ) {
        val key = KeyTools.createKey(NestKey.KeyNestTurnOnoff)
        keyManager?.performAction(key, bean, callback)
    }

    /**
     * 空调控制
     */
    fun nestACControl(
        bean: NestControlBean?,
        callback: CommonCallbacks.CompletionCallbackWithParam<Int>
    ) {
        val key = KeyTools.createKey(NestKey.KeyNestACControl)
        // The only action here that uses performAction2, which matches its callback carrying an
        // Int instead of Void.
        keyManager?.performAction2(key, bean, callback)
    }

    /**
     * 旋翼护罩指令
     */
    fun nestScramControl(
        bean: NestScramControlBean?,
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>
    ) {
        val key = KeyTools.createKey(NestKey.KeyNestScramControl)
        keyManager?.performAction(key, bean, callback)
    }

    /**
     * 自动化指令流程
     */
    fun nestAutoCommand(
        bean: NestAutoCommandBean?,
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>
    ) {
        val key = KeyTools.createKey(NestKey.KeyNestAutoCommand)
        keyManager?.performAction(key, bean, callback)
    }

    /**
     * 电机指令
     */
    fun nestMotorToZero(
        bean: NestMotorZeroBean?,
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>
    ) {
        val key = KeyTools.createKey(NestKey.KeyNestMotorToZero)
        keyManager?.performAction(key, bean, callback)
    }
    /**
     * 监听虚拟极状态 通知
     */
    fun setNestVirtualPoleStatusListener(listener: CommonCallbacks.KeyListener<NestVirtualPoleStatusBean>) {
        val key = KeyTools.createKey(NestKey.KeyNestVirturalPoleStateUpload)
        // Listens on the same key that the pole upload methods send on.
        keyManager?.listen(key, listener)
    }

    /**
     *撑脚查询
     */
    fun nestRetractPaddleControl(callback: CommonCallbacks.CompletionCallbackWithParam<NestWaitTimeBean>) {
        val key = KeyTools.createKey(FlightControlKey.KeyNestRetractPaddleControl)
        // This overload takes no bean. It sends a FlightControlKey to the drone's manager with a
        // null payload and receives a NestWaitTimeBean. The overload below, which takes a bean,
        // uses a NestKey on the local remote manager instead.
        DeviceManager.deviceManager.getFirstDroneDevice()?.getKeyManager()?.performAction(key, null, callback)
    }

    /**
     *撑脚设置
     */
    fun nestRetractPaddleControl(
        bean: NestWaitTimeBean?,
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>
    ) {
        val key = KeyTools.createKey(NestKey.KeyNestWaitTimeInfo)
        keyManager?.performAction(key, bean, callback)
    }

    /**
     *遥控器资源（摇杆）抢占模式切换
     */
    fun rcModeSwitch(
        bean: RcModeSwitchBean,
        callback: CommonCallbacks.CompletionCallbackWithParam<RcModeSwitchBean>
    ) {
        SDKLog.d("TAG", "rcModeSwitch$bean")
        val key = KeyTools.createKey(NestKey.KeyRCModeSwitch)
        // The bean is non-null here, unlike most actions, and the result comes back typed as
        // RcModeSwitchBean.
        switchKeyManager?.performAction(key, bean, callback)
    }

    fun nestControlPageHeartBeat(){
        val key = KeyTools.createKey(NestKey.KeyNestControlPageHeartBeat)
        // A frequency report with a null payload through the switch-mode manager; nothing is sent
        // if the device created in init is gone.
        switchKeyManager?.setFrequencyReport(key, null)
    }

    /**
     * 监听机巢状态 通知
     */
    fun setNestStatusInfoListener(listener: CommonCallbacks.KeyListener<IxtetoNestInfo>) {
        val key = KeyTools.createKey(NestKey.KeyNestStatusInfo)
        // A new wrapper is registered on every call and replaces the previous one. The caller's
        // listener is not the object given to keyManager, so passing it to cancelListen would not
        // remove this subscription.
        nestStatusInfoWrapper?.let { keyManager?.cancelListen(key, it) }
        val wrapper = object : CommonCallbacks.KeyListener<NestStatusInfoBean> {
            override fun onValueChange(oldValue: NestStatusInfoBean?, newValue: NestStatusInfoBean) {
                // parseNestStatusInfoBean applies !! to most fields. A notification missing any of
                // them throws NullPointerException inside this callback, and the caller's listener
                // is not called for it.
                parseNestStatusInfoBean(listener,newValue)
            }
        }
        nestStatusInfoWrapper = wrapper
        keyManager?.listen(key, wrapper)
    }

    /**
     * 监听主电动态信息状态 通知
     */
    fun setNestBatteryDynamicStatusListener(listener: CommonCallbacks.KeyListener<BatteryDynamicInfo>) {
        val key = KeyTools.createKey(NestKey.KeyNestBatteryDynamicStatus)
        // Drops the previous wrapper first, so at most one battery-dynamic wrapper from this class
        // stays registered.
        nestBatteryDynamicWrapper?.let { keyManager?.cancelListen(key, it) }
        val wrapper = object : CommonCallbacks.KeyListener<NestBatteryDynamicStatusBean> {
            override fun onValueChange(oldBean: NestBatteryDynamicStatusBean?, bean: NestBatteryDynamicStatusBean) {
                // Both the old and the new bean are forwarded, so the caller receives converted
                // versions of each.
                parseNestBatteryDynamicStatusBean(listener,oldBean,bean)
            }
        }
        nestBatteryDynamicWrapper = wrapper
        keyManager?.listen(key, wrapper)
    }

    /**
     * 监听备电状态信息 通知
     */
    fun setNestBackupBatteryStatusListener(listener: CommonCallbacks.KeyListener<NestBackupBatteryStatusBean>) {
        val key = KeyTools.createKey(NestKey.KeyNestBackupBatteryStatus)
        // The caller's listener is registered directly, so passing the same object to
        // removeNestBackupBatteryStatusListener unregisters it.
        keyManager?.listen(key, listener)
    }

    fun removeNestBackupBatteryStatusListener(listener: CommonCallbacks.KeyListener<NestBackupBatteryStatusBean>) {
        val key = KeyTools.createKey(NestKey.KeyNestBackupBatteryStatus)
        // Works only with the same listener instance that was passed to
        // setNestBackupBatteryStatusListener.
        keyManager?.cancelListen(key, listener)
    }
    /**
     * 监听机巢自检 通知
     */
    fun setNestSystemSelfCheckListener(listener: CommonCallbacks.KeyListener<NestSystemSelfCheckBean>) {
        val key = KeyTools.createKey(NestKey.KeyNestSystemSelfCheck)
        // Like the other pass-through listeners, the raw bean reaches the caller without any
        // conversion.
        keyManager?.listen(key, listener)
    }

    /**
     * 监听机巢自动化操作流程结束状态 通知
     */
    fun setNestAutoCommandFinishListener(listener: CommonCallbacks.KeyListener<NestAutoCommandFinishBean>) {
        val key = KeyTools.createKey(NestKey.KeyNestAutoCommandFinish)
        keyManager?.listen(key, listener)
    }
    /**
     * 监听心跳返回 通知
     */
    fun setNestTransmitBeatListener(listener: CommonCallbacks.KeyListener<NestTransmitBeatBean>) {
        val key = KeyTools.createKey(NestKey.KeyNestTransmitHeartBeat)
        keyManager?.listen(key, listener)
    }


    /**
     * 监听Z轴是否到达触发位置 通知
     */
    fun setNestZRodReadyStatusListener(listener: CommonCallbacks.KeyListener<Void>) {
        val key = KeyTools.createKey(NestKey.KeyNestZRodReadyStatus)
        // Void payload: the caller learns only that a notification arrived, with no value
        // attached.
        keyManager?.listen(key, listener)
    }

    /**
     * 备电静态信息状态 通知
     */
    fun setNestBatteryStaticStatusListener(listener: CommonCallbacks.KeyListener<NestBatteryStaticStatusBean>) {
        val key = KeyTools.createKey(NestKey.KeyNestBatteryStaticStatus)
        keyManager?.listen(key, listener)
    }

    /**
     * 监听机巢系统信息 通知
     */
    fun initSystemInfoListener() {
        val key = KeyTools.createKey(NestKey.KeyNestSystemInfoNtfy)
        // A fresh NestModelManagerInitSystemInfoListener1 is created per call and no reference is kept, so nothing
        // here can cancel it.
        val listener=NestModelManagerInitSystemInfoListener1()
        keyManager?.listen(key, listener)
    }

    /**
     * 监听机巢RTK信息 通知
     */
    fun setNestSystemRtkInfoListener(listener: CommonCallbacks.KeyListener<NestRtkStatusNotifyBean>) {
        val key = KeyTools.createKey(NestKey.KeyNestRTKInfoNtfy)
        // Registered directly, so removeNestSystemRtkInfoListener with the same listener
        // unregisters it.
        keyManager?.listen(key, listener)
    }
    fun removeNestSystemRtkInfoListener(listener: CommonCallbacks.KeyListener<NestRtkStatusNotifyBean>) {
        val key = KeyTools.createKey(NestKey.KeyNestRTKInfoNtfy)
        keyManager?.cancelListen(key, listener)
    }

    /**
     * 设置机巢RTK模式
     */
    fun setNestSystemRtkMode(
        bean: NestRtkModeCommand,
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>
    ) {
        val key = KeyTools.createKey(NestKey.KeyNestRtkModeMsg)
        keyManager?.performAction(key, bean, callback)
    }

    fun setNestFineDropReady(
        bean: FineDropReadyBean
    ) {
        val key = KeyTools.createKey(NestKey.KeyNestFineDropReadyMsg)
        // Sent to the drone's manager as a frequency report, with no callback, so the caller gets
        // no result.
        droneKeyManager?.setFrequencyReport(key,bean)
    }

    /**
     * 开关机巢RTK
     */
    fun switchNestSystemRtk(
        bean: NestRtkSwitch,
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>
    ) {
        val key = KeyTools.createKey(NestKey.KeyNestRtkOnOffMsg)
        // Same call shape as setNestSystemRtkMode but with the RTK on/off key.
        keyManager?.performAction(key, bean, callback)
    }

    /**
     * 电机驱动状态信息 通知
     */
    fun setNestMotorDriverStatusListener(listener: CommonCallbacks.KeyListener<NestMotorInfo>) {
        val key = KeyTools.createKey(NestKey.KeyNestMotorDriveStateNtfy)
        // The manager itself is handed to NestModelManagerSetNestMotorDriverStatusListener1 along with the caller's
        // listener, and a new wrapper is registered per call.
        keyManager?.listen(key,NestModelManagerSetNestMotorDriverStatusListener1(listener,this))
    }

    /**
     * 机巢监控信息 通知
     */
    private fun parseNestStatusInfoBean(listener: CommonCallbacks.KeyListener<IxtetoNestInfo>,nestStatusInfoBean: NestStatusInfoBean) {
        // Builds a fresh IxtetoNestInfo for every notification from bit-packed codes and raw
        // readings. power, uav, chg0, chg1, bat_stby, motor, temp0, temp1, atmos, mpu, water and
        // led must be present. tec and sys_mode may be missing.
        val ixtetoNestInfo = IxtetoNestInfo()
        //电源状态信息
        var powerStatusInfo = PowerStatusInfo()
        // toShort keeps the low 16 bits of the code, and each bit tested below is a separate flag.
        val errorCode = nestStatusInfoBean.power?.err_code?.toShort()!!
        //电机板ad错误
        val motorBoardError = BytesUtils.shortToBit(errorCode, 0)
        powerStatusInfo.motorBoardError =
            NestDataUtil.getInstance().isError(motorBoardError)
        //数传电压错误
        val imageTransPowerError = BytesUtils.shortToBit(errorCode, 1)
        powerStatusInfo.imageTransPowerError =
            NestDataUtil.getInstance().isError(imageTransPowerError)

        // toByte keeps only the low 8 bits of status, which are read as eight power flags, bit 0
        // to bit 7.
        val status = nestStatusInfoBean.power!!.status.toByte()
        //UPS电源
        powerStatusInfo.upsPower =
            NestDataUtil.getInstance().isError(BytesUtils.byteToBit(status, 0))
        //站电源A
        powerStatusInfo.airPowerA =
            NestDataUtil.getInstance().isError(BytesUtils.byteToBit(status, 1))
        // 电机底盘电源
        powerStatusInfo.motorPower =
            NestDataUtil.getInstance().isError(BytesUtils.byteToBit(status, 2))
        //数传电源
        powerStatusInfo.imageTransPower =
            NestDataUtil.getInstance().isError(BytesUtils.byteToBit(status, 3))
        //风扇电源--3组(机巢左前方) A
        powerStatusInfo.fanPowerA =
            NestDataUtil.getInstance().isError(BytesUtils.byteToBit(status, 4))
        //风扇电源--3组(机巢前方     B
        powerStatusInfo.fanPowerB =
            NestDataUtil.getInstance().isError(BytesUtils.byteToBit(status, 5))
        //风扇电源--3组(机巢左前方) C
        powerStatusInfo.fanPowerC =
            NestDataUtil.getInstance().isError(BytesUtils.byteToBit(status, 6))
        //站电源B
        powerStatusInfo.airPowerB =
            NestDataUtil.getInstance().isError(BytesUtils.byteToBit(status, 7))

        // Each section is assigned as soon as it is built, so an exception thrown by a later
        // section means listener.onValueChange is never called.
        ixtetoNestInfo.powerStatusInfo = powerStatusInfo


        //主电池状态信息
        var statusInfo = BatteryStatusInfo()
        //通信故障
        statusInfo.communicationFail =
            NestDataUtil.getInstance().isError(nestStatusInfoBean.uav?.err_code!!)
        //电池位置状态
        statusInfo.batPosState = nestStatusInfoBean.uav?.pos_status!! == 1
        //电池电源状态
        statusInfo.batPowerState = nestStatusInfoBean.uav?.power_status == 1
        //电池充电状态
        statusInfo.batChargingSta =
            BatteryEnum.findEnum(nestStatusInfoBean.uav?.charge_status ?: 0)
        // Unlike the other uav fields, a missing charge_status falls back to 0 instead of
        // throwing.
        ixtetoNestInfo.batteryStatusInfo = statusInfo

        //主充
        var chargeInfoA = ChargeInfo()
        // chargeErrorA is given the whole code, while the fields after it each take a single bit
        // (7, 0, 1) of the same code.
        val err_code = nestStatusInfoBean.chg0?.err_code?.toShort()!!
        //充电错误
        chargeInfoA.chargeErrorA =
            NestDataUtil.getInstance().isError(err_code.toInt())
        //充电口打开位置
        chargeInfoA.chargeOpeningPos =
            NestDataUtil.getInstance().isError(BytesUtils.shortToBit(err_code,7))
        //iic错误
        chargeInfoA.i2CError =
            NestDataUtil.getInstance().isError(BytesUtils.shortToBit(err_code,0))
        //初始化故障
        chargeInfoA.initFail =
            NestDataUtil.getInstance().isError(BytesUtils.shortToBit(err_code,1))

        val status0 = nestStatusInfoBean.chg0?.status!!.toShort()
        // The limits and the voltage and current readings are copied unchanged, with no unit
        // conversion.
        val busLimit =  nestStatusInfoBean.chg0?.ibus_limit!!
        chargeInfoA.busLimit = busLimit
        val batLimit =  nestStatusInfoBean.chg0?.ibat_limit!!
        chargeInfoA.batLimit = batLimit
        chargeInfoA.vBus = nestStatusInfoBean.chg0?.vbus!!
        chargeInfoA.vBat = nestStatusInfoBean.chg0?.vbat!!
        chargeInfoA.iBus = nestStatusInfoBean.chg0?.ibus!!
        chargeInfoA.iBat = nestStatusInfoBean.chg0?.ibat!!

        // Only chargeErrorA is set on this ChargeInfo; the backup charger below sets chargeErrorB
        // instead.
        ixtetoNestInfo.chargeInfoA = chargeInfoA

        //备充
        var chargeInfoB = ChargeInfo()
        // Same bit layout as the main charger: the whole code feeds chargeErrorB, and bits 7, 0
        // and 1 feed the individual flags.
        val err_code1 = nestStatusInfoBean.chg1?.err_code?.toShort()!!
        //充电错误
        chargeInfoB.chargeErrorB =  NestDataUtil.getInstance().isError(err_code1.toInt())
        //充电口打开位置
        chargeInfoB.chargeOpeningPos =
            NestDataUtil.getInstance().isError(BytesUtils.shortToBit(err_code1,7))
        //iic错误
        chargeInfoB.i2CError =
            NestDataUtil.getInstance().isError(BytesUtils.shortToBit(err_code1,0))
        //初始化故障
        chargeInfoB.initFail =
            NestDataUtil.getInstance().isError(BytesUtils.shortToBit(err_code1,1))

        val status1 = nestStatusInfoBean.chg1?.status!!.toShort()
        chargeInfoB.busLimit = nestStatusInfoBean.chg1?.ibus_limit!!
        chargeInfoB.batLimit = nestStatusInfoBean.chg1?.ibat_limit!!
        chargeInfoB.vBus = nestStatusInfoBean.chg1?.vbus!!
        chargeInfoB.vBat = nestStatusInfoBean.chg1?.vbat!!
        chargeInfoB.iBus = nestStatusInfoBean.chg1?.ibus!!
        chargeInfoB.iBat = nestStatusInfoBean.chg1?.ibat!!

        // The backup charger's limits and readings are copied the same way as the main charger's.
        ixtetoNestInfo.chargeInfoB = chargeInfoB

        //备电
        var BackupBatteryStatusInfo = BackupBatteryStatusInfo()
        //备电状态信息
        BackupBatteryStatusInfo.backupBatteryState =
            BackupBatteryEnum.findEnum(nestStatusInfoBean.bat_stby?.err_code!!)
        // The backup battery state comes straight from bat_stby's error code through
        // BackupBatteryEnum.
        ixtetoNestInfo.backupBatteryStatus = BackupBatteryStatusInfo

        //电机板
       val  motor_err_code = nestStatusInfoBean.motor?.err_code?.toShort()!!
        // 驱动板电源异常(DCDC 5V）
        ixtetoNestInfo.motorPowerWarning =  NestDataUtil.getInstance().isError(BytesUtils.shortToBit(motor_err_code,1))
        // Z轴左前触发
        ixtetoNestInfo.zBarLeftFrontWarning =  NestDataUtil.getInstance().isError(BytesUtils.shortToBit(motor_err_code,3))

        // Z轴左后触发
        ixtetoNestInfo.zBarLeftBackWarning =  NestDataUtil.getInstance().isError(BytesUtils.shortToBit(motor_err_code,4))

        // Z轴右前触发
        ixtetoNestInfo.zBarRightFrontWarning =  NestDataUtil.getInstance().isError(BytesUtils.shortToBit(motor_err_code,5))

        // Z轴右后触发
        ixtetoNestInfo.zBarRightBackWarning =  NestDataUtil.getInstance().isError(BytesUtils.shortToBit(motor_err_code,6))


        // The raw motor code is kept as well, so callers can read bits that are not decoded here;
        // bits 0 and 2 are not mapped to any field.
        ixtetoNestInfo.motorCode = motor_err_code

        //电机驱动器状态
        ixtetoNestInfo.motorDriverState = MotorDriverStateEnum.findEnum(BytesUtils.getBitsToInt(motor_err_code,8,2))



        //内部温湿度
        val tempStatus = TempStatus()
        //状态
        tempStatus.errCode = TempErrorEnum.findEnum(nestStatusInfoBean.temp0?.err_code!!)
        //温度
        tempStatus.temp = nestStatusInfoBean.temp0?.temperature!!
        //湿度
        tempStatus.humididy = nestStatusInfoBean.temp0?.humidity!!
        //表面温度
        tempStatus.surface_temp = nestStatusInfoBean.temp0?.surface_temperature!!
        // The internal sensor's error code, temperature, humidity and surface temperature are
        // copied with no scaling.
        ixtetoNestInfo.inTempStatus = tempStatus

        //外部温湿度
        val outTempStatus = TempStatus()
        //状态
        outTempStatus.errCode = TempErrorEnum.findEnum(nestStatusInfoBean.temp1?.err_code!!)
        //温度
        outTempStatus.temp = nestStatusInfoBean.temp1?.temperature!!
        //湿度
        outTempStatus.humididy = nestStatusInfoBean.temp1?.humidity!!
        //表面温度
        outTempStatus.surface_temp = nestStatusInfoBean.temp1?.surface_temperature!!
        // The external sensor uses the same TempStatus layout as the internal one.
        ixtetoNestInfo.outTempStatus = outTempStatus


        //气象传感器
        val atmosStatus = AtmosStatus()
        // Every atmos field is required and converted to Float with no scaling.
        atmosStatus.errCode =
            AtmosErrorEnum.findEnum(nestStatusInfoBean.atmos?.err_code!!)
        atmosStatus.pressure = nestStatusInfoBean.atmos?.pressure!!.toFloat()            // 气压，单位hpa
        atmosStatus.temp = nestStatusInfoBean.atmos?.temperature!!.toFloat()            //温度
        atmosStatus.humidity =  nestStatusInfoBean.atmos?.humidity!!.toFloat()            //湿度
        atmosStatus.windSpeed = nestStatusInfoBean.atmos?.wind_speed!!.toFloat()            //风速，单位m/s
        atmosStatus.windDir = nestStatusInfoBean.atmos?.wind_dir!!.toFloat()             //风向
        atmosStatus.rainfall = nestStatusInfoBean.atmos?.rainfall!!.toFloat()             //雨量
        ixtetoNestInfo.atmosStatus = atmosStatus




        //振动传感器
        val mpuStatus = SensorStatus()
        //通信故障
        mpuStatus.communicationFail = NestDataUtil.getInstance().isError(nestStatusInfoBean.mpu?.err_code!!)
        // Both the communication failure and the alarm flag go through isError, the same as the
        // water sensor below.
        mpuStatus.alarmFlag = NestDataUtil.getInstance().isError(nestStatusInfoBean.mpu?.alarm_flag!!)
        ixtetoNestInfo.mpuStatus = mpuStatus

        //水浸传感器
        val waterStatus = SensorStatus()
        //通信故障
        waterStatus.communicationFail = NestDataUtil.getInstance().isError(nestStatusInfoBean.water?.err_code!!)
        waterStatus.alarmFlag = NestDataUtil.getInstance().isError(nestStatusInfoBean.water?.alarm_flag!!)
        ixtetoNestInfo.waterStatus = waterStatus

        //vtec空调
        val tecStatus = TecStatus()
        // When tec is absent, ixtetoNestInfo.tecStatus is left as it was rather than set to a
        // default TecStatus.
        nestStatusInfoBean.tec?.let { tec ->
            //错误码——由于vtec空调可以接A机器和B机器，故状态码按照位表示
            val tecErrCode = tec.err_code
            // TecErrorEnum gets the whole Int code. Bits 8 and 9 are read as on/off for units A
            // and B, and bits 10 and 11 as their warnings.
            tecStatus.errCode = TecErrorEnum.findEnum(tecErrCode)
            tecStatus.acStatusA = NestDataUtil.getInstance().isOpen(BytesUtils.intToBit(tecErrCode,8))
            tecStatus.acStatusB = NestDataUtil.getInstance().isOpen(BytesUtils.intToBit(tecErrCode,9))
            tecStatus.acWarningA = NestDataUtil.getInstance().isError(BytesUtils.intToBit(tecErrCode,10))
            tecStatus.acWarningB = NestDataUtil.getInstance().isError(BytesUtils.intToBit(tecErrCode,11))
            // Inside the let, so tecStatus is assigned only when tec is present.
            ixtetoNestInfo.tecStatus = tecStatus
        }


        //机巢灯带
        ixtetoNestInfo.ledStatus = NestDataUtil.getInstance().isOpen(nestStatusInfoBean.led?.land_led!!)


        //系统模式信息
        ixtetoNestInfo.autoMode = findAutoMode(nestStatusInfoBean.sys_mode?.auto_mode?:0)
        //充电识别模式
        ixtetoNestInfo.chargeMode = ChargeModeEnum.findEnum(nestStatusInfoBean.sys_mode?.chg_mode?:-1)
        // The same object is passed as both old and new value, because no earlier result is kept.
        // sys_mode fields fall back to 0 for auto mode and -1 for charge mode when absent.
        listener.onValueChange(ixtetoNestInfo,ixtetoNestInfo)

    }

    /**
     * Returns the first AutoModeEnum whose state matches. Any unmatched value, including the 0
     * fallback when it matches nothing, yields NORMAL.
     */
    private fun findAutoMode(state:Int): AutoModeEnum {
        var autoModeEnums = AutoModeEnum.values()
        for (index in autoModeEnums.indices){
            if(autoModeEnums[index].state == state){
                return autoModeEnums[index]
            }
        }
        return AutoModeEnum.NORMAL
    }
    /**
     * 电池动态信息状态 转换
     */
    private fun parseNestBatteryDynamicStatusBean(listener: CommonCallbacks.KeyListener<BatteryDynamicInfo>,oldBean: NestBatteryDynamicStatusBean?, bean: NestBatteryDynamicStatusBean) {
        // On the first notification oldBean is null, and the listener then receives null as its
        // old value.
        var newDynamicStatus = batteryDynamicInfo(bean)
        var oldDynamicStatus  = if(oldBean != null)  batteryDynamicInfo(oldBean) else null
        listener.onValueChange(oldDynamicStatus,newDynamicStatus)
    }

    /**
     * A field-by-field copy with renamed fields and no conversion of units or values.
     */
    private fun batteryDynamicInfo(bean: NestBatteryDynamicStatusBean):BatteryDynamicInfo{
        var batteryDynamicInfo = BatteryDynamicInfo()
        batteryDynamicInfo.status = bean.status
        batteryDynamicInfo.safeStatus = bean.safe_status
        batteryDynamicInfo.voltage = bean.voltage
        batteryDynamicInfo.current = bean.current
        batteryDynamicInfo.remainCap = bean.remain_cap
        batteryDynamicInfo.fullCap = bean.full_cap
        batteryDynamicInfo.temperature = bean.temperature
        batteryDynamicInfo.rsoc = bean.rsoc
        batteryDynamicInfo.cellNum = bean.cell_num
        batteryDynamicInfo.remainTime = bean.remain_time
        return batteryDynamicInfo
    }

    /**
     * 看门狗设置
     * 指令3按频率上报，其余指令按动作下发
     */
    fun watchDogControl(bean: WatchDogBean?,
        callback: CommonCallbacks.CompletionCallbackWithParam<Int>
    ) {
        val key = KeyTools.createKey(NestKey.KeyNestWatchDogMsg)
        // Command 3 is sent as a frequency report, and on that path the callback is never called.
        // Every other command, and a null bean, goes through performAction with the callback.
        if (bean != null && bean.command==3){
            keyManager?.setFrequencyReport(key, bean)
        }else{
            keyManager?.performAction(key, bean, callback, 0)
        }
    }


    /**
     * 外电源开关
     */
    fun nestExternalPowerSwitchControl(
        bean: WatchDogBean?,
        callback: CommonCallbacks.CompletionCallbackWithParam<Int>
    ) {
        val key = KeyTools.createKey(NestKey.KeyNestExternalPowerSwitchMsg)
        // Reuses WatchDogBean as its payload but uses the external power key, and always takes the
        // performAction path.
        keyManager?.performAction(key, bean, callback)
    }


    /**
     * 补光灯开关
     */
    fun nestFillLightSwitchControl(
        bean: NestCommonSwitchMsgBean?,
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>
    ) {
        val key = KeyTools.createKey(NestKey.KeyNestFillLightSwitch)
        // A plain switch action on the local remote manager, with a Void result.
        keyManager?.performAction(key, bean, callback)
    }

    /**
     * Maps value/y onto 1024 ± 665 and truncates toward zero. Examples: (660, 660) gives 1689,
     * (-660, 660) gives 359, and (330, 660) gives 1356.5, truncated to 1356. A y of 0 makes the
     * division produce Infinity or NaN, which toInt turns into Int.MAX_VALUE, Int.MIN_VALUE or 0.
     */
    private fun stickConvert(value: Int, y: Int): Int {
        return (1024 + (value.toDouble() / y.toDouble() * 665.0)).toInt()
    }

}
