// Stand-in for the drone SDK's running request handle BaseRequest.
package com.ixteto.drone.sdk.http

import okhttp3.Call

open class BaseRequest(private val call: Call) {
    private var cancelable = false

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    fun isCancelable(): Boolean = cancelable

    fun cancel() {
        call.cancel()
    }
}
