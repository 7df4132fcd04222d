/*
 * Takes a network RTK server configuration, which may be null, and starts or stops network RTK
 * through success and failure callbacks.
 */
package com.ixteto.drone.sdk.v2.interfaces

import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.v2.manager.rtk.NetWorkRTKConfig

interface INetWorkRTKSourceManager {
    /**
     * 设置服务器信息
     */
    fun setNetWorkConfig(rtkConfig: NetWorkRTKConfig?)

    /**
     * 开启网络RTK
     */
    fun startNetworkRtk(onSuccess: () -> Unit, onFailure: (IIxtetoCode, String?) -> Unit)

    /**
     * 关闭网络RTK
     */
    fun stopNetworkRtk(onSuccess: (() -> Unit)?, onFailure: ((IIxtetoCode, String?) -> Unit)?)

    /**
     * Takes no callbacks, unlike start and stop; stop also accepts null callbacks, while start
     * does not.
     */
    fun onDestroy()
}
