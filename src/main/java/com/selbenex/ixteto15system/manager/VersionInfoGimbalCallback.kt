/*
 * Bridges the gimbal version info callback into a Single: non-null info succeeds, null errors with
 * a NullPointerException named by tag, and an SDK failure becomes an Ixteto15Exception carrying
 * tag and error.
 */
package com.selbenex.ixteto15system.manager

import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.error.IxtetoError
import com.ixteto.common.gimbal.GimbalVersionInfo
import com.selbenex.ixteto15system.common.Ixteto15Exception
import io.reactivex.rxjava3.core.SingleEmitter

internal class VersionInfoGimbalCallback(
    private val emitter: SingleEmitter<GimbalVersionInfo>,
    private val tag: String
) : CallbackWithOneParam<GimbalVersionInfo> {

    override fun onSuccess(t: GimbalVersionInfo?) {
        if (t != null) {
            emitter.onSuccess(t)
        } else {
            emitter.onError(NullPointerException(tag))
        }
    }

    override fun onFailure(error: IxtetoError) {
        emitter.onError(Ixteto15Exception(tag, error))
    }
}
