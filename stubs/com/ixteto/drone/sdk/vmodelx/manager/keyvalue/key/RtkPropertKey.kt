// Stand-in for the drone SDK's drone RTK keys RtkPropertKey.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoEnumConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoIntConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.ixtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.ComponentType
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.RtkRtcmDataConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.bean.RtkGpggaInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.bean.RtkReportBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.bean.RtkRtcmDataBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.enums.RTKSignalEnum

object RtkPropertKey {
    private val component = ComponentType.FLIGHT_CONTROLLER.value

    val KeyRTKGppgaInfo: IxtetoKeyInfo<RtkGpggaInfoBean> =
        IxtetoKeyInfo(component, "RTK_GPGGA_INFO_NTFY", ixtetoBeanConvert<RtkGpggaInfoBean>()).canListen(true)
    val KeyRtkReportInfo: IxtetoKeyInfo<RtkReportBean> =
        IxtetoKeyInfo(component, "RTK_REPORT_INFO_NTFY", ixtetoBeanConvert<RtkReportBean>()).canListen(true)
    val KeyRTKRtcmSent: IxtetoKeyInfo<RtkRtcmDataBean> =
        IxtetoKeyInfo(component, "RTK_RTCM_DATA_SEND", RtkRtcmDataConvert()).canSet(true)
    /** 1 on, 0 off. */
    val KeyRTKLocationEnable: IxtetoKeyInfo<Int> =
        IxtetoKeyInfo(component, "RTK_LOCATION_ENABLE", IxtetoIntConvert()).canGet(true).canSet(true)
    /** A RTKSignalModeEnum value. */
    val KeyRTKSwitchMode: IxtetoKeyInfo<Int> =
        IxtetoKeyInfo(component, "RTK_SWITCH_MODE", IxtetoIntConvert()).canGet(true).canSet(true)
    val KeyRTKSignalType: IxtetoKeyInfo<RTKSignalEnum> =
        IxtetoKeyInfo(component, "RTK_SIGNAL_TYPE", IxtetoEnumConvert<RTKSignalEnum>({ it.value }) { v ->
            RTKSignalEnum.values().firstOrNull { it.value == v } ?: RTKSignalEnum.UNKNOWN
        }).canGet(true).canSet(true)
}
