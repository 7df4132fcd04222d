// Stand-in for the drone SDK's licence check AuthorityManager: there is no licence server here, so every check is refused.
package com.ixteto.drone.sdk.vmodelx.module.authority

import android.content.Context
import com.ixteto.drone.sdk.libbase.callback.CallbackWithOneParam
import com.ixteto.drone.sdk.libbase.error.IxtetoError
import com.ixteto.drone.sdk.libbase.error.IxtetoErrorCode
import com.ixteto.drone.sdk.vmodelx.module.authority.bean.AuthorityState

class AuthorityManager private constructor() {

    fun startCheckKeyValidateState(context: Context, packageName: String, callback: CallbackWithOneParam<AuthorityState>) {
        callback.onFailure(IxtetoError(IxtetoErrorCode.COMMAND_FAILED, "licence check refused"))
    }

    companion object {
        private val single by lazy { AuthorityManager() }

        @JvmStatic
        fun getInstance(): AuthorityManager = single
    }
}
