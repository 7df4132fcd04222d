// Stand-in for the drone SDK's flight controller keys CommonKey (status reports, device info, LEDs, file notices).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoBooleanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoEmptyConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.ixtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.ComponentType
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoActionKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.CleanNoFlyZoneConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.DroneAllLedStatusConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.SystemProfileInfoConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.SystemTimeConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.WarningAtomConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.WarningInfoConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.DroneAllLedStatusBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.DroneKeyInfoLFNtfyBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.DroneLedStatusBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.DroneVersionItemBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.FileInfoListDataBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.FileMsgDataBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.FileUploadBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.SystemTimeInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.WarningAtom
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.CleanNoFlyZoneEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.DroneSystemStateHFNtfyConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.DroneSystemStateLFNtfyConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.DroneWorkStatusInfoConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean.DroneSystemStateHFNtfyBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean.DroneSystemStateLFNtfyBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean.DroneWorkStatusInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean.SystemInfoData

object CommonKey {
    private val component = ComponentType.FLIGHT_CONTROLLER.value

    val keyDroneSystemStatusHFNtfy: IxtetoKeyInfo<DroneSystemStateHFNtfyBean> =
        IxtetoKeyInfo(component, "DRONE_SYSTEM_STATUS_HF_NTFY", DroneSystemStateHFNtfyConvert()).canListen(true)
    val keyDroneSystemStatusLFNtfy: IxtetoKeyInfo<DroneSystemStateLFNtfyBean> =
        IxtetoKeyInfo(component, "DRONE_SYSTEM_STATUS_LF_NTFY", DroneSystemStateLFNtfyConvert()).canListen(true)
    val keyDroneWorkStatusInfoReport: IxtetoKeyInfo<DroneWorkStatusInfoBean> =
        IxtetoKeyInfo(component, "DRONE_WORK_STATUS_INFO_REPORT", DroneWorkStatusInfoConvert()).canListen(true)
    val keyDroneWarning: IxtetoKeyInfo<List<WarningAtom>> =
        IxtetoKeyInfo(component, "DRONE_WARNING_NTFY", WarningInfoConvert()).canListen(true)
    val KeyDroneRuntimeWarning: IxtetoKeyInfo<WarningAtom> =
        IxtetoKeyInfo(component, "DRONE_RUNTIME_WARNING_NTFY", WarningAtomConvert()).canListen(true)

    val keyGetDroneDevicesInfo: IxtetoActionKeyInfo<Void?, List<DroneVersionItemBean>> =
        IxtetoActionKeyInfo<Void?, List<DroneVersionItemBean>>(component, "DRONE_QUERY_DEVICE_INFO_MSG", IxtetoEmptyConvert(), SystemProfileInfoConvert())
            .canPerformAction(true)
    val keyGetSystemInitData: IxtetoActionKeyInfo<Void?, SystemInfoData> =
        IxtetoActionKeyInfo<Void?, SystemInfoData>(component, "DRONE_SYSTEM_INIT_DATA_MSG", IxtetoEmptyConvert(), ixtetoBeanConvert<SystemInfoData>())
            .canPerformAction(true)
    val keySetSystemDataTime: IxtetoActionKeyInfo<SystemTimeInfoBean, Void> =
        IxtetoActionKeyInfo(component, "DRONE_SYSTEM_TIME_MSG", SystemTimeConvert(), IxtetoEmptyConvert()).canPerformAction(true)

    val keyQueryLedStatus: IxtetoActionKeyInfo<Void?, DroneAllLedStatusBean> =
        IxtetoActionKeyInfo<Void?, DroneAllLedStatusBean>(component, "DRONE_QUERY_LED_STATUS_MSG", IxtetoEmptyConvert(), DroneAllLedStatusConverter())
            .canPerformAction(true)
    val keyControlLed: IxtetoActionKeyInfo<DroneLedStatusBean, Void> =
        IxtetoActionKeyInfo(component, "DRONE_CONTROL_LED_MSG", ixtetoBeanConvert<DroneLedStatusBean>(), IxtetoEmptyConvert())
            .canPerformAction(true)
    val keyDroneControlNightNavigationLed: IxtetoActionKeyInfo<Boolean, Void> =
        IxtetoActionKeyInfo(component, "DRONE_CONTROL_NIGHT_NAVIGATION_LED_MSG", IxtetoBooleanConvert(), IxtetoEmptyConvert())
            .canPerformAction(true)

    val keyFileUpload: IxtetoActionKeyInfo<FileUploadBean, Void> =
        IxtetoActionKeyInfo(component, "DRONE_FILE_UPLOAD_MSG", ixtetoBeanConvert<FileUploadBean>(), IxtetoEmptyConvert())
            .canPerformAction(true)
    val keyFileDelete: IxtetoActionKeyInfo<FileMsgDataBean, Void> =
        IxtetoActionKeyInfo(component, "DRONE_FILE_DELETE_MSG", ixtetoBeanConvert<FileMsgDataBean>(), IxtetoEmptyConvert())
            .canPerformAction(true)
    val keyGetFileInfo: IxtetoActionKeyInfo<FileMsgDataBean, FileInfoListDataBean> =
        IxtetoActionKeyInfo(component, "DRONE_FILE_INFO_MSG", ixtetoBeanConvert<FileMsgDataBean>(), ixtetoBeanConvert<FileInfoListDataBean>())
            .canPerformAction(true)
    val keyDroneCleanNoflyZone: IxtetoActionKeyInfo<CleanNoFlyZoneEnum, Void> =
        IxtetoActionKeyInfo(component, "DRONE_CLEAN_NOFLY_ZONE_MSG", CleanNoFlyZoneConvert(), IxtetoEmptyConvert())
            .canPerformAction(true)
    val KeyDroneLfNtfy: IxtetoKeyInfo<DroneKeyInfoLFNtfyBean> =
        IxtetoKeyInfo(component, "DRONE_KEY_INFO_LF_NTFY", ixtetoBeanConvert<DroneKeyInfoLFNtfyBean>()).canListen(true)
}
