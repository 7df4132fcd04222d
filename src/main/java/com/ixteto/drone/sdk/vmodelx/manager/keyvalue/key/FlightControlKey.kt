/*
 * Declares, as one object of constants, the flight-controller keys that the key-value layer uses
 * to run drone actions and to listen for drone reports. Each action key pairs a component value
 * with a name string, a converter for the parameter and a converter for the result, and is marked
 * performable. Each listen key carries one converter and is marked listenable. Every key is built
 * once when the object is first used, reads the shared private component field, and holds no state
 * of its own. The generic types on each key match its converters, so what a caller passes in and
 * gets back is fixed here.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoBooleanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoEmptyConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoIntConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoStringConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoActionKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.ComponentType
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.adsb.AdsbReportBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.adsb.IxtetoAdsbReportConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.ADSBInNtfyBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.CheckNFZUploadConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.CustomHomeLocationConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.CustomHomeLocationDoubleConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.DroneAutoBackConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.DroneCommonParamSetConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.DronePositionCorrectionConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.DroneRemoteControlConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.DroneRemoteControlHeartBeatConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.DroneTakeoffToRallyPointConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.DroneUnlockNtfyConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean.DroneAutoBackBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean.DroneCommonParamSetBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean.DronePositionCorrectionBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean.DroneRemoteControlBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean.DroneRemoteControlHeartBeatBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean.DroneTakeoffToRallyPointBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean.DroneUnlockNtfyBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean.HomeLocation
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean.HomeLocationDouble
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean.NoFlyQzoneBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestWaitTimeBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert.NestWaitTimeConvert

/**
 * Kotlin initializes this object's properties top to bottom on first access, so touching any one
 * key builds every key in the object.
 */
object FlightControlKey {
    /**
     * Must stay declared above the keys: properties initialize in order, so a key moved above this
     * line would read component before it is assigned.
     */
    private val component: ComponentType = ComponentType.FLIGHT_CONTROLLER

    /**
     * Keys typed Void use IxtetoEmptyConvert on that side, so they take no parameter or return no
     * value.
     */
    val KeyCalibrateCompass: IxtetoActionKeyInfo<Void, Void> =
        IxtetoActionKeyInfo(component.value, "calibrateCompass", IxtetoEmptyConvert(), IxtetoEmptyConvert()).canPerformAction(true)

    /**
     * Has the same shape as compass calibration, with no argument and no result; only the name
     * string differs.
     */
    val KeyTakeOffAirCraft: IxtetoActionKeyInfo<Void, Void> =
        IxtetoActionKeyInfo(component.value, "takeOffAircraft", IxtetoEmptyConvert(), IxtetoEmptyConvert()).canPerformAction(true)

    /**
     * The Boolean parameter goes through IxtetoBooleanConvert and nothing comes back, the same
     * pairing every key here that takes a Boolean uses.
     */
    val KeySetLanding: IxtetoActionKeyInfo<Boolean, Void> =
        IxtetoActionKeyInfo(component.value, "setLoading", IxtetoBooleanConvert(), IxtetoEmptyConvert()).canPerformAction(true)

    val KeyStartStopMotor: IxtetoActionKeyInfo<Boolean, Void> =
        IxtetoActionKeyInfo(component.value, "startStopMotor", IxtetoBooleanConvert(), IxtetoEmptyConvert()).canPerformAction(true)

    /**
     * Start and stop share this one key, so anything that selects between them has to travel
     * inside the DroneAutoBackBean, the key's only input.
     */
    val KeyStartStopAutoBack: IxtetoActionKeyInfo<DroneAutoBackBean, Void> =
        IxtetoActionKeyInfo(component.value, "startStopAutoback", DroneAutoBackConvert(), IxtetoEmptyConvert()).canPerformAction(true)

    /**
     * Takes no location, unlike the two custom keys below, which carry the coordinates in a bean.
     */
    val KeySetHomeLocation: IxtetoActionKeyInfo<Void, Void> =
        IxtetoActionKeyInfo(component.value, "set_homelocation", IxtetoEmptyConvert(), IxtetoEmptyConvert()).canPerformAction(true)

    /**
     * Shares the name "custom_homelocation" with KeyCustomHomeLocationDouble. The two differ only
     * in bean type and converter, so callers pick one by whether they hold a HomeLocation or a
     * HomeLocationDouble.
     */
    val KeyCustomHomeLocation: IxtetoActionKeyInfo<HomeLocation, Void> =
        IxtetoActionKeyInfo(component.value, "custom_homelocation", CustomHomeLocationConvert(), IxtetoEmptyConvert()).canPerformAction(true)

    val KeyCustomHomeLocationDouble: IxtetoActionKeyInfo<HomeLocationDouble, Void> =
        IxtetoActionKeyInfo(component.value, "custom_homelocation", CustomHomeLocationDoubleConvert(), IxtetoEmptyConvert()).canPerformAction(true)

    /**
     * Takes a NoFlyQzoneBean and returns a Boolean result through IxtetoBooleanConvert.
     */
    val KeyCheckNFZUpload: IxtetoActionKeyInfo<NoFlyQzoneBean, Boolean> =
        IxtetoActionKeyInfo(component.value, "check_nfz_upload", CheckNFZUploadConvert(), IxtetoBooleanConvert()).canPerformAction(true)

    /**
     * The deprecation message points callers to MissionManager.KeyNoFlyEnableMsg. The key itself
     * is still built as a Boolean action with no result.
     */
    @Deprecated("已弃用， 使用MissionManager.KeyNoFlyEnableMsg")
    val KeyEnableNFZ: IxtetoActionKeyInfo<Boolean, Void> =
        IxtetoActionKeyInfo(component.value, "enable_nfz_msg", IxtetoBooleanConvert(), IxtetoEmptyConvert()).canPerformAction(true)

    val KeySetAttiTakeOff: IxtetoActionKeyInfo<Boolean, Void> =
        IxtetoActionKeyInfo(component.value, "set_atti_takeoff_msg", IxtetoBooleanConvert(), IxtetoEmptyConvert()).canPerformAction(true)

    val KeyCalibrateIMU: IxtetoActionKeyInfo<Void, Void> =
        IxtetoActionKeyInfo(component.value, "calibrate_imu", IxtetoEmptyConvert(), IxtetoEmptyConvert()).canPerformAction(true)

    /**
     * This is the only key in the object whose result is decoded through IxtetoStringConvert.
     */
    val KeyGetMissionGuid: IxtetoActionKeyInfo<Void, String> =
        IxtetoActionKeyInfo(component.value, "get_mission_guid", IxtetoEmptyConvert(), IxtetoStringConvert()).canPerformAction(true)

    val KeyCancelLowPowerBack: IxtetoActionKeyInfo<Void, Void> =
        IxtetoActionKeyInfo(component.value, "cacel_lowpower_back", IxtetoEmptyConvert(), IxtetoEmptyConvert()).canPerformAction(true)

    val KeySetCompassTakeOff: IxtetoActionKeyInfo<Boolean, Void> =
        IxtetoActionKeyInfo(component.value, "set_compass_takeoff", IxtetoBooleanConvert(), IxtetoEmptyConvert()).canPerformAction(true)

    val KeySetPortraitMode: IxtetoActionKeyInfo<Boolean, Void> =
        IxtetoActionKeyInfo(component.value, "set_portrait_mode", IxtetoBooleanConvert(), IxtetoEmptyConvert()).canPerformAction(true)

    /**
     * Takes no input, and DroneCommonParamSetConverter decodes the reply into a
     * DroneCommonParamSetBean.
     */
    val KeyGetCommonParams: IxtetoActionKeyInfo<Void, DroneCommonParamSetBean> =
        IxtetoActionKeyInfo(component.value, "FCS_GET_COMMON_PARAMS_MSG", IxtetoEmptyConvert(), DroneCommonParamSetConverter()).canPerformAction(true)

    /**
     * Takes no input yet returns a NestWaitTimeBean through NestWaitTimeConvert, a converter from
     * the nest value package rather than the flight one.
     */
    val KeyNestRetractPaddleControl: IxtetoActionKeyInfo<Void, NestWaitTimeBean> =
        IxtetoActionKeyInfo(component.value, "NestRetractPaddleControl", IxtetoEmptyConvert(), NestWaitTimeConvert()).canPerformAction(true)

    /**
     * Returns an Int through IxtetoIntConvert rather than Void.
     */
    val KeySetDronePosition: IxtetoActionKeyInfo<DronePositionCorrectionBean, Int> =
        IxtetoActionKeyInfo(component.value, "FCS_SET_POSITION_CORRECTION", DronePositionCorrectionConverter(), IxtetoIntConvert()).canPerformAction(true)

    /**
     * DroneTakeoffToRallyPointConverter encodes the bean, and the key returns nothing.
     */
    val KeyTakeOffToRallyPoint: IxtetoActionKeyInfo<DroneTakeoffToRallyPointBean, Void> =
        IxtetoActionKeyInfo(component.value, "drone_takeoff_to_rally_point", DroneTakeoffToRallyPointConverter(), IxtetoEmptyConvert()).canPerformAction(true)

    /**
     * This is a listen-only IxtetoKeyInfo with a single converter, not an action key, so it cannot
     * be performed.
     */
    val KeyDroneUnlockNtfy: IxtetoKeyInfo<DroneUnlockNtfyBean> =
        IxtetoKeyInfo(component.value, "drone_unlock_ntfy", DroneUnlockNtfyConverter()).canListen(true)

    val KeySetLeadDrone: IxtetoActionKeyInfo<Boolean, Void> =
        IxtetoActionKeyInfo(component.value, "set_lead_drone", IxtetoBooleanConvert(), IxtetoEmptyConvert()).canPerformAction(true)

    /**
     * Entering and exiting DRC mode are two separate no-argument keys rather than one Boolean key.
     */
    val KeyDroneEnterDRCMode: IxtetoActionKeyInfo<Void, Void> =
        IxtetoActionKeyInfo(component.value, "DRONE_ENTER_DRC_MODE", IxtetoEmptyConvert(), IxtetoEmptyConvert()).canPerformAction(true)
    val KeyDroneExitDRCMode: IxtetoActionKeyInfo<Void, Void> =
        IxtetoActionKeyInfo(component.value, "DRONE_EXIT_DRC_MODE", IxtetoEmptyConvert(), IxtetoEmptyConvert()).canPerformAction(true)

    /**
     * Remote-control commands and the heartbeat key below each use their own bean and converter,
     * and neither returns a value.
     */
    val KeyDroneRemoteControl: IxtetoActionKeyInfo<DroneRemoteControlBean, Void> =
        IxtetoActionKeyInfo(component.value, "DRONE_REMOTE_CONTROL", DroneRemoteControlConverter(), IxtetoEmptyConvert()).canPerformAction(true)
    val KeyDroneEmergencyStop: IxtetoActionKeyInfo<Void, Void> =
        IxtetoActionKeyInfo(component.value, "DRONE_EMERGENCY_STOP", IxtetoEmptyConvert(), IxtetoEmptyConvert()).canPerformAction(true)

    /**
     * The heartbeat bean goes through DroneRemoteControlHeartBeatConverter, which keeps it apart
     * from the command bean of KeyDroneRemoteControl.
     */
    val KeyDroneDRCModeHearBeat: IxtetoActionKeyInfo<DroneRemoteControlHeartBeatBean, Void> =
        IxtetoActionKeyInfo(component.value, "DRONE_REMOTE_CONTROL_HEARTBEAT", DroneRemoteControlHeartBeatConverter(), IxtetoEmptyConvert()).canPerformAction(true)

    /**
     * Built with FlightMissionKey.component instead of this object's private component, so it
     * carries that group's component value. Reports are decoded through ADSBInNtfyBeanConvert.
     */
    val KeyADS_BReport: IxtetoKeyInfo<AdsbReportBean> =
        IxtetoKeyInfo(FlightMissionKey.component.value, "ADS_B_REPORT", ADSBInNtfyBeanConvert()).canListen(true)

    /**
     * Yields the same AdsbReportBean type as KeyADS_BReport, but under this object's component and
     * with IxtetoAdsbReportConvert. Listeners on the two keys therefore get one bean type from two
     * different keys.
     */
    val KeyAirSenseSystemInformation: IxtetoKeyInfo<AdsbReportBean> =
        IxtetoKeyInfo(component.value, "FCS_ADSB_REPORT_MSG", IxtetoAdsbReportConvert()).canListen(true)

    /**
     * A no-argument stop action with its own name string, separate from KeyDroneEmergencyStop.
     */
    val KeyDroneEmergencyPaddleStop: IxtetoActionKeyInfo<Void, Void> =
        IxtetoActionKeyInfo(component.value, "DRONE_EMERGENCY_PADDLE_STOP", IxtetoEmptyConvert(), IxtetoEmptyConvert()).canPerformAction(true)
}
