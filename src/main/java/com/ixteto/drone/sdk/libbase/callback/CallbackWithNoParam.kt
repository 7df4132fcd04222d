/*
 * Callback that reports only an outcome, as an IxtetoError, with no data.
 */
package com.ixteto.drone.sdk.libbase.callback

import com.ixteto.drone.sdk.libbase.error.IxtetoError

interface CallbackWithNoParam {

    fun onResult(code: IxtetoError)

}
