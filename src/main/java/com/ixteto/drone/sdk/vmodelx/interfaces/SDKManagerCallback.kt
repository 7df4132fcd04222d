package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.libbase.error.IxtetoError

/**
 * SDK设备注册回调
 */
public interface SDKManagerCallback {
    /**
     * 注册失败时的回调
     */
    fun onRegisterFailure(error: IxtetoError)

    /**
     * 注册成功时的回调
     */
    fun onRegisterSuccess()
}
