/*
 * Callback that delivers an IIxtetoCode together with data that may be null.
 */
package com.ixteto.drone.sdk.libbase.callback

import com.ixteto.drone.sdk.libbase.error.IIxtetoCode

interface CallbackWithParam<T> {

    fun onResult(code: IIxtetoCode, data: T?)

}
