// Stand-in for the drone SDK's QianXun network RTK source QXSourceRTKManager: the QianXun service SDK is not here, so a start fails and a stop succeeds.
package com.ixteto.drone.sdk.v2.manager.rtk

import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.v2.interfaces.INetWorkRTKSourceManager
import com.ixteto.drone.sdk.v2.manager.RTKCenter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.bean.RtkGpggaInfoBean

class QXSourceRTKManager(@Suppress("UNUSED_PARAMETER") rtkCenter: RTKCenter) : INetWorkRTKSourceManager {

    private var config: NetWorkRTKConfig? = null

    override fun setNetWorkConfig(rtkConfig: NetWorkRTKConfig?) {
        config = rtkConfig
    }

    override fun startNetworkRtk(onSuccess: () -> Unit, onFailure: (IIxtetoCode, String?) -> Unit) {
        onFailure(IxtetoStatusCode.SYSTEM_ERROR, "QianXun service not available")
    }

    override fun stopNetworkRtk(onSuccess: (() -> Unit)?, onFailure: ((IIxtetoCode, String?) -> Unit)?) {
        onSuccess?.invoke()
    }

    @Suppress("UNUSED_PARAMETER")
    fun setGppaByteArray(gpgga: RtkGpggaInfoBean) {
    }

    override fun onDestroy() {
        config = null
    }
}
