/*
 * Declares the remote controller's catalogue of key descriptors as one singleton, each built from
 * the remote-controller component value, a message name string and one or more converters.
 * IxtetoKeyInfo entries take a single converter and are marked for get, set, listen or frequency
 * reporting through chained flag calls. IxtetoActionKeyInfo entries take a parameter converter and
 * a result converter, in the same order as their two type arguments, and are marked as performable
 * actions. All descriptors are created when the object is first accessed, in declaration order.
 * After that, every caller reads the same instances.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoEmptyConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoIntConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoIntToBoolConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoStringConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoActionKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.ComponentType
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.RCBandInfoTypeConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.RCHardwareButtonInfoConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.RCHardwareStateConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.RemoteStateConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.RockerCalibrationStateConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.SystemProfileInfoConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.SystemTimeConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.WarningAtomConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.WarningInfoConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.DroneVersionItemBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.RCBandInfoTypeBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.RockerCalibrationStateNtfyBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.SystemTimeInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.WarningAtom
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.DFStartRF58PairConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.SetRouteWifiConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.TraceAntennaAngleSpeedConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.TraceAntennaInfoNtfyConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.DFStartRF58PairBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.SetRouteWifiBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.TraceAntennaAngleSpeedBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.TraceAntennaInfoNtfyBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.harddatasecurity.UavDataEncryptionConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.harddatasecurity.bean.UavDataEncryptionBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.RCFactoryTestConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.RCGpsInfoMsgConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.Rc58ConnectStatusNtfyConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.Rc60ImuCalibMessageConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.Rc60ImuDataConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.RcImuAngMessageConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.RcOperateModeConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.bean.HardwareButtonInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.bean.RC58ConnectStatusNtfyBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.bean.RCFactoryTestBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.bean.RCGpsInfoMsgBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.bean.RCHardwareStateNtfyBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.bean.RCStateNtfyBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.bean.Rc60ImuCalibMessageBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.bean.Rc60ImuDataBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.bean.RcImuAngMsgBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.enums.RcOperateModeEnum

object RemoteControllerKey {
    /**
     * Kotlin runs object property initializers top to bottom, so this must stay above every key
     * that reads it; moved lower, those keys would see the default value 0 instead of the
     * component value.
     */
    private val componentVal = ComponentType.REMOTE_CONTROLLER.value

    /**
     * No request payload is encoded (empty converter on a Void? parameter), and the reply is
     * decoded by SystemProfileInfoConvert into a list of version items.
     */
    val KeyRcDeviceInfo = IxtetoActionKeyInfo<Void?, List<DroneVersionItemBean>>(
        componentVal,
        "RC_QUERY_DEVICE_INFO_MSG",
        IxtetoEmptyConvert(),
        SystemProfileInfoConvert(),
    ).canPerformAction(true)

    /**
     * The reverse of the device-info query: a SystemTimeInfoBean is encoded through
     * SystemTimeConvert and no reply payload is decoded.
     */
    val KeyRcSystemTime = IxtetoActionKeyInfo<SystemTimeInfoBean, Void?>(
        componentVal,
        "RC_SYSTEM_TIME_MSG",
        SystemTimeConvert(),
        IxtetoEmptyConvert(),
    ).canPerformAction(true)

    /**
     * The only key here flagged both canSet and canGet, so RcOperateModeConvert must encode a
     * RcOperateModeEnum for writes and decode one for reads.
     */
    val KeyRCRockerControlMode = IxtetoKeyInfo<RcOperateModeEnum>(
        componentVal,
        "RC_ROCKER_CONTROL_MODE_MSG",
        RcOperateModeConvert()
    ).canSet(true).canGet(true)

    /**
     * Enter and exit calibration are separate actions carrying no payload in either direction;
     * they differ only in their message name.
     */
    val KeyRCEnterCalibration = IxtetoActionKeyInfo<Void, Void>(
        componentVal,
        "RC_ENTER_CALIBRATION_MSG",
        IxtetoEmptyConvert(),
        IxtetoEmptyConvert()
    ).canPerformAction(true)

    val KeyRCExitCalibration = IxtetoActionKeyInfo<Void, Void>(
        componentVal,
        "RC_EXIT_CALIBRATION_MSG",
        IxtetoEmptyConvert(),
        IxtetoEmptyConvert()
    ).canPerformAction(true)

    /**
     * The string passed is RC_START_HARDWARE_STATE_NTFY_MSG, not a name derived from the property,
     * so renaming the property leaves the message untouched. The Boolean argument goes through
     * IxtetoIntToBoolConverter rather than a plain Boolean converter.
     */
    val KeyEnableRemoteUpload = IxtetoActionKeyInfo<Boolean, Void>(
        componentVal,
        "RC_START_HARDWARE_STATE_NTFY_MSG",
        IxtetoIntToBoolConverter(), IxtetoEmptyConvert()
    ).canPerformAction(true)

    /**
     * The Int argument is encoded with IxtetoIntConvert; nothing here limits its range or defines
     * what each number selects.
     */
    val KeyRcQuickMatchChooseConnect = IxtetoActionKeyInfo<Int, Void>(
        componentVal,
        "RC_QUICK_MATCH_CHOOSE_CONNECT_MSG",
        IxtetoIntConvert(),
        IxtetoEmptyConvert()
    ).canPerformAction(true)

    val KeyRcQuickMatchClearBlacklist = IxtetoActionKeyInfo<Void, Void>(
        componentVal,
        "RC_QUICK_MATCH_CLEAR_BLACKLIST_MSG",
        IxtetoEmptyConvert(),
        IxtetoEmptyConvert()
    ).canPerformAction(true)

    /**
     * Same shape as the quick-match choice: one Int in, empty reply.
     */
    val KeyRcSwitchDroneVideoStream = IxtetoActionKeyInfo<Int, Void>(
        componentVal,
        "RC_SWITCH_DRONE_VIDEO_STREAM_MSG",
        IxtetoIntConvert(),
        IxtetoEmptyConvert()
    ).canPerformAction(true)

    /**
     * The first listen-only key: canListen is set, and canGet and canSet are not called, so it
     * only delivers pushed RCBandInfoTypeBean values.
     */
    val KeyRCBandInfoTypeNtfy = IxtetoKeyInfo<RCBandInfoTypeBean>(
        componentVal,
        "RC_BAND_INFO_TYPE_NTFY",
        RCBandInfoTypeConvert(),
    ).canListen(true)

    /**
     * Passing ComponentType.REMOTE_CONTROLLER.value directly gives the same component as
     * componentVal. From here some message names are lowercase or camel case; each string is
     * passed exactly as written, so its spelling and case must be kept.
     */
    val KeyRCHardwareState = IxtetoKeyInfo<RCHardwareStateNtfyBean>(
        ComponentType.REMOTE_CONTROLLER.value,
        "rc_hardware_state",
        RCHardwareStateConvert()
    ).canListen(true)

    val KeyRCHardwareInfo = IxtetoKeyInfo<HardwareButtonInfoBean>(
        ComponentType.REMOTE_CONTROLLER.value,
        "rc_hardware_button_info",
        RCHardwareButtonInfoConvert()
    ).canListen(true)
    /**
     * The converter is passed on the same line as the name; argument order is still component,
     * name, converter.
     */
    val KeyRCState = IxtetoKeyInfo<RCStateNtfyBean>(
        ComponentType.REMOTE_CONTROLLER.value,
        "rc_state_ntfy", RemoteStateConvert()
    ).canListen(true)

    /**
     * Listen-only like the hardware-state keys; it has no action to start or stop it, unlike the
     * enter and exit calibration actions above.
     */
    val KeyRCRockerCalibrationState = IxtetoKeyInfo<RockerCalibrationStateNtfyBean>(
        ComponentType.REMOTE_CONTROLLER.value,
        "rcRockerCalibrationStateNtfy",
        RockerCalibrationStateConvert()
    ).canListen(true)

    /**
     * This and the next two keys share one shape, an Int argument and an empty reply, and differ
     * only in message name. The third uses an AIRLINK-prefixed name while still registered under
     * the remote-controller component.
     */
    val KeyRcLedLightSwitchMsg = IxtetoActionKeyInfo<Int, Void>(
        ComponentType.REMOTE_CONTROLLER.value,
        "RC_LED_LIGHT_SWITCH_MSG",
        IxtetoIntConvert(),
        IxtetoEmptyConvert()
    ).canPerformAction(true)

    val KeyRcRockerSwitchMsg = IxtetoActionKeyInfo<Int, Void>(
        ComponentType.REMOTE_CONTROLLER.value,
        "RC_ROCKER_SWITCH_MSG",
        IxtetoIntConvert(),
        IxtetoEmptyConvert()
    ).canPerformAction(true)

    val KeyRcSoftEnableSwitchMsg = IxtetoActionKeyInfo<Int, Void>(
        ComponentType.REMOTE_CONTROLLER.value,
        "AIRLINK_SOFT_ENABLE_SWITCH_MSG",
        IxtetoIntConvert(),
        IxtetoEmptyConvert()
    ).canPerformAction(true)

    /**
     * The pair key is read through IxtetoStringConvert, the same converter KeyRcSetPairKeyMsg uses
     * for its String parameter.
     */
    val KeyRcGetPairKeyMsg = IxtetoActionKeyInfo<Void?, String>(
        ComponentType.REMOTE_CONTROLLER.value,
        "AIRLINK_GET_PAIR_KEY_MSG",
        IxtetoEmptyConvert(),
        IxtetoStringConvert()
    ).canPerformAction(true)

    /**
     * The write counterpart of the pair-key read: the String goes out through IxtetoStringConvert
     * and the reply is empty.
     */
    val KeyRcSetPairKeyMsg = IxtetoActionKeyInfo<String, Void?>(
        ComponentType.REMOTE_CONTROLLER.value,
        "AIRLINK_SET_PAIR_KEY_MSG",
        IxtetoStringConvert(),
        IxtetoEmptyConvert()
    ).canPerformAction(true)

    /**
     * This notify key, the set action and the get action below all use RCGpsInfoMsgConverter. The
     * same RCGpsInfoMsgBean shape is therefore pushed, written and read, and a change to that
     * converter affects all three.
     */
    val KeyRC60GpsInfo = IxtetoKeyInfo<RCGpsInfoMsgBean>(
        ComponentType.REMOTE_CONTROLLER.value,
        "RC60_GPS_INFO_NTFY",
        RCGpsInfoMsgConverter()
    ).canListen(true)

    /**
     * Here the converter sits in the parameter slot, so it encodes the bean being sent.
     */
    val KeyRc60InfoSet = IxtetoActionKeyInfo<RCGpsInfoMsgBean, Void?>(
        ComponentType.REMOTE_CONTROLLER.value,
        "RC60_GPS_INFO_SET",
        RCGpsInfoMsgConverter(),
        IxtetoEmptyConvert()
    ).canPerformAction(true)

    /**
     * Here it sits in the result slot, so it decodes the bean being returned.
     */
    val KeyRc60InfoGet = IxtetoActionKeyInfo<Void?, RCGpsInfoMsgBean>(
        ComponentType.REMOTE_CONTROLLER.value,
        "RC60_GPS_INFO_GET",
        IxtetoEmptyConvert(),
        RCGpsInfoMsgConverter()
    ).canPerformAction(true)

    /**
     * The IMU values use three different converters and bean types: angle notifications here,
     * calibration messages and raw data reads below.
     */
    val KeyRC60ImuInfo = IxtetoKeyInfo<RcImuAngMsgBean>(
        ComponentType.REMOTE_CONTROLLER.value,
        "RC60_IMU_INFO_NTFY",
        RcImuAngMessageConverter()
    ).canListen(true)

    /**
     * Sends a Rc60ImuCalibMessageBean and expects no decoded reply.
     */
    val KeyRc60IMUCalibrate = IxtetoActionKeyInfo<Rc60ImuCalibMessageBean, Void?>(
        ComponentType.REMOTE_CONTROLLER.value,
        "RC60_IMU_CALIB_MSG",
        Rc60ImuCalibMessageConverter(),
        IxtetoEmptyConvert()
    ).canPerformAction(true)

    /**
     * Sends a String command and decodes nothing back. The key declared next listens under
     * RC_FACTORY_TEST_RESULT_NTF with its own RCFactoryTestBean converter.
     */
    val KeyRCFactoryTestControl = IxtetoActionKeyInfo<String, Void>(
        componentVal,
        "RC_FACTORY_TEST_CONTROL_MSG",
        IxtetoStringConvert(),
        IxtetoEmptyConvert()
    ).canPerformAction(true)

    val KeyRCFactoryTestResult = IxtetoKeyInfo<RCFactoryTestBean>(
        componentVal,
        "RC_FACTORY_TEST_RESULT_NTF",
        RCFactoryTestConvert()
    ).canListen(true)

    /**
     * No argument is encoded; the reply is decoded by Rc60ImuDataConverter.
     */
    val KeyRc60ImuDataGet = IxtetoActionKeyInfo<Void, Rc60ImuDataBean>(
        ComponentType.REMOTE_CONTROLLER.value,
        "RC60_IMU_DATA_GET",
        IxtetoEmptyConvert(),
        Rc60ImuDataConverter()
    ).canPerformAction(true)

    /**
     * One converter type fills both slots, so the reply is decoded into the same
     * UavDataEncryptionBean shape that was sent.
     */
    val KeyUavDataEncryptionSet = IxtetoActionKeyInfo<UavDataEncryptionBean, UavDataEncryptionBean>(
        ComponentType.REMOTE_CONTROLLER.value,
        "UavData_EncryptionList_Set",
        UavDataEncryptionConverter(),
        UavDataEncryptionConverter()
    ).canPerformAction(true)

    /**
     * The read form of the encryption list: empty request, same bean type back as the set action
     * returns.
     */
    val KeyUavDataEncryptionGet = IxtetoActionKeyInfo<Void, UavDataEncryptionBean>(
        ComponentType.REMOTE_CONTROLLER.value,
        "UavData_EncryptionList_Get",
        IxtetoEmptyConvert(),
        UavDataEncryptionConverter()
    ).canPerformAction(true)

    /**
     * Carries a whole List<WarningAtom> per notification, while the runtime-warning key below
     * carries a single WarningAtom; both use DRONE-prefixed names under the remote-controller
     * component.
     */
    val KeyRemoteWarning = IxtetoKeyInfo<List<WarningAtom>>(
        ComponentType.REMOTE_CONTROLLER.value,
        "DRONE_WARNING_NTFY",
        WarningInfoConvert()
    ).canListen(true)

    val KeyRemoteRuntimeWarning = IxtetoKeyInfo<WarningAtom>(
        ComponentType.REMOTE_CONTROLLER.value,
        "DRONE_RUNTIME_WARNING_NTFY",
        WarningAtomConvert()
    ).canListen(true)

    /**
     * No request payload; the reply is read as a bare Int through IxtetoIntConvert.
     */
    val KeyQueryRcJoystickInMiddle = IxtetoActionKeyInfo<Void?, Int>(
        ComponentType.REMOTE_CONTROLLER.value,
        "RC_JOYSTICK_MID_QUERY_MSG",
        IxtetoEmptyConvert(),
        IxtetoIntConvert()
    ).canPerformAction(true)
    /**
     * A trailing comma after the converter is allowed in Kotlin argument lists and does not change
     * the call.
     */
    val KeyRc58ConnectStatusNtfy = IxtetoKeyInfo<RC58ConnectStatusNtfyBean>(
        ComponentType.REMOTE_CONTROLLER.value,
        "RC_58_CONNECT_STATUS_NTFY",
        Rc58ConnectStatusNtfyConverter(),
    ).canListen(true)

    /**
     * Only setFrequencyReport(true) is called here; canGet, canSet and canListen are not, so this
     * key carries none of those flags from this declaration.
     */
    val KeyStartRF58Pair = IxtetoKeyInfo<DFStartRF58PairBean>(
        ComponentType.REMOTE_CONTROLLER.value,
        "START_RF58_PAIR",
        DFStartRF58PairConvert(),
    ).setFrequencyReport(true)

    /**
     * Built like the pair-start key: a plain IxtetoKeyInfo with only the frequency-report flag,
     * and a TraceAntennaAngleSpeedBean converted by TraceAntennaAngleSpeedConvert.
     */
    val KeySetTraceAntennaAngleSpeed = IxtetoKeyInfo<TraceAntennaAngleSpeedBean>(
        ComponentType.REMOTE_CONTROLLER.value,
        "SET_TRACE_ANTENNA_ANGLE_SPEED_MSG",
        TraceAntennaAngleSpeedConvert(),
    ).setFrequencyReport(true)

    /**
     * Listen-only, delivering TraceAntennaInfoNtfyBean values decoded by
     * TraceAntennaInfoNtfyConvert.
     */
    val KeyTraceAntennaInfoNtfy = IxtetoKeyInfo<TraceAntennaInfoNtfyBean>(
        ComponentType.REMOTE_CONTROLLER.value,
        "TRACE_ANTENNA_ANGLE_INFO_NTFY",
        TraceAntennaInfoNtfyConvert(),
    ).canListen(true)

    /**
     * Sends a SetRouteWifiBean through SetRouteWifiConvert and expects an empty reply.
     */
    val KeySetRouteWifi = IxtetoActionKeyInfo<SetRouteWifiBean, Void?>(
        ComponentType.REMOTE_CONTROLLER.value,
        "SET_ROUTE_WIFI_MSG",
        SetRouteWifiConvert(),
        IxtetoEmptyConvert()
    ).canPerformAction(true)
}
